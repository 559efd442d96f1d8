/*
 * Shows a contest contact-information form and turns the user's edits into events, while render
 * pushes a view-state back into the same widgets. The layout is inflated in an init block before
 * the view properties look up their children, and the constructor body then wires up the popup,
 * buttons, checkboxes and text watchers. Each listener sends an OnInfoChangedEvent holding a copy
 * of the local model with one field changed, so that model has to be kept current by render. Flags
 * and equality checks keep render's own widget updates from being sent back as user edits.
 */
package com.lorlalin.shared.features.contest

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.ListPopupWindow
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.data.network.model.OfferType
import com.lorlalin.shared.presentation.adapter.PredictionAdapter
import com.lorlalin.shared.presentation.adapter.PredictionItem
import com.lorlalin.shared.presentation.adapter.WrapperRecyclerBaseAdapter
import com.lorlalin.shared.util.canAnimate
import com.lorlalin.shared.util.setVisibilityMaybeGone
import com.lorlalin.shared.util.setVisibilityOr
import com.lorlalin.shared.util.toSpanned
import app.viewmodel.EventSink
import app.viewmodel.LiveEventSink
import app.viewmodel.ViewModelContract
import contract.ViewState
import kotlin.math.min
import kotlinx.coroutines.channels.AppHelpers
import mathutil.MathUtils
import transition.ViewAttacher

/**
 * Event sending is delegated to a LiveEventSink instance, and send in the listeners below goes
 * through it. The view-model side receives the events and answers by calling render with a
 * ContestPersonalInputInfoViewState.
 */
internal class ContestPersonalInputInfoFinalDrawViewImpl : CoordinatorLayout, ViewModelContract,
    EventSink<ContestPersonalInfoEvent> by LiveEventSink<ContestPersonalInfoEvent>() {

    /**
     * Strings are resolved once at construction. render picks between the raffle and non-raffle
     * variants of the title and description texts.
     */
    private val titleDefault: String = resources.getString(R.string.mgn_contest_final_draw_title)
    private val titleLabel: String = resources.getString(R.string.mgn_contest_final_draw_title_label)
    private val confirmContactInfoLabel: String = resources.getString(R.string.mgn_contest_confirm_contact_information_label)
    private val claimContactInfoLabel: String = resources.getString(R.string.mgn_contest_claim_final_draw_contact_info_label)
    private val receiveNewsLetter: String = resources.getString(R.string.mgn_contest_claim_final_draw_receive_newsletters_label)
    private val raffleDescription: String = resources.getString(R.string.mgn_contest_raffle_contact_information_description)
    private val confirmDescription: String = resources.getString(R.string.mgn_contest_confirm_contact_information_description_label)
    private val agreeToTermsLabel: String = resources.getString(R.string.mgn_contest_agree_to_terms_and_conditions)
    private val agreeToTermsLabelTermPart: String = resources.getString(R.string.mgn_contest_agree_to_terms_and_conditions_part)
    private val firstNameErrorMsg: String = resources.getString(R.string.mgn_error_msg_first_name_not_valid)
    private val lastNameErrorMsg: String = resources.getString(R.string.mgn_error_msg_last_name_not_valid)
    private val phoneErrorMsg: String = resources.getString(R.string.mgn_error_msg_phone_not_valid)
    private val provinceErrorMsg: String = resources.getString(R.string.mgn_contest_contact_info_province_error)

    /**
     * The province names are sorted as localized strings, so the popup order follows the current
     * language. The list is built on first access, which happens in the constructor when the
     * adapter is filled.
     */
    private val predefinedProvinces: List<String> by lazy {
        listOf(
            resources.getString(R.string.mgn_contest_contact_info_province_alberta),
            resources.getString(R.string.mgn_contest_contact_info_province_british_columbia),
            resources.getString(R.string.mgn_contest_contact_info_province_manitoba),
            resources.getString(R.string.mgn_contest_contact_info_province_new_brunswick),
            resources.getString(R.string.mgn_contest_contact_info_province_newfoundland_labrador),
            resources.getString(R.string.mgn_contest_contact_info_province_northwest_territories),
            resources.getString(R.string.mgn_contest_contact_info_province_nova_scotia),
            resources.getString(R.string.mgn_contest_contact_info_province_nunavut),
            resources.getString(R.string.mgn_contest_contact_info_province_ontario),
            resources.getString(R.string.mgn_contest_contact_info_province_prince_edward_island),
            resources.getString(R.string.mgn_contest_contact_info_province_quebec),
            resources.getString(R.string.mgn_contest_contact_info_province_saskatchewan),
            resources.getString(R.string.mgn_contest_contact_info_province_yukon)
        ).sorted()
    }

    /**
     * This adapter is shared by the province popup and the click handler registered in the
     * constructor.
     */
    private val adapter: WrapperRecyclerBaseAdapter =
        WrapperRecyclerBaseAdapter(PredictionAdapter())

    /**
     * Listeners build their events from this model, so a change event carries every other field as
     * of the last render. Before the first render it holds the model's defaults.
     */
    private var state: ContactInformationModel = ContactInformationModel()

    // The layout has to be inflated before the views below are looked up
    init {
        // Properties and init blocks run in declaration order, so this inflation must stay above
        // the findViewById properties, or those lookups would find no children.
        View.inflate(context, R.layout.view_contest_personal_info_final_draw, this)
    }

    // Bind the views of the inflated layout
    private val toolbar: ToolbarSimple = findViewById(R.id.toolbar)
    private val titleView: TextView = findViewById(R.id.txt_title)
    private val descriptionView: TextView = findViewById(R.id.description)
    private val contactInfoTitleView: TextView = findViewById(R.id.contact_info_title)
    private val firstNameLayout: TextInputLayout = findViewById(R.id.input_first_name)
    private val lastNameLayout: TextInputLayout = findViewById(R.id.input_last_name)
    private val phoneLayout: TextInputLayout = findViewById(R.id.input_phone)
    private val emailLayout: TextInputLayout = findViewById(R.id.input_email)

    private val checkSubscribeEmail: CheckBox = findViewById(R.id.checkbox_subscribe)
    private val checkTermsAndConditions: CheckBox = findViewById(R.id.checkbox_terms)

    private val textSubscribeEmail: TextView = findViewById(R.id.txt_subscribe)
    private val textTermsAndConditions: TextView = findViewById(R.id.txt_terms)
    private val termsError: TextView = findViewById(R.id.terms_error)

    /**
     * render sets one of these to true just before it calls setText, and the matching watcher then
     * skips that one echo and clears the flag.
     */
    private var skipFirstNameEvent = false
    private var skipLastNameEvent = false
    private var skipPhoneEvent = false

    private val provinceLayout: TextInputLayout = findViewById(R.id.input_province_contact_info)
    private val provinceAnchor: View = findViewById(R.id.province_contact_info_anchor)

    private val textDescription: TextView = findViewById(R.id.txt_disclaimer)
    private val textNotes: TextView = findViewById(R.id.txt_notes)

    private val confirmButton: MaterialButton = findViewById(R.id.btn_confirm)
    private val notNowButton: MaterialButton = findViewById(R.id.btn_not_now)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The body runs after every property initializer and the init block, so all the bound views
     * exist by this point.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {

        val provinceListPopup = ListPopupWindow(context).also {
            // A 2000 px tall display gives 800.0 here, which is then converted to the popup's
            // height.
            val displayHeight = resources.displayMetrics.heightPixels / 2.5
            //Convert os height to ListPopupWindow height
            val popupHeight: Int = MathUtils.toPopupHeight(displayHeight)
            it.height = popupHeight
            it.anchorView = provinceLayout
            it.setAdapter(adapter)
        }

        // Each province becomes a suggestion item with the province name as its text. The click
        // handler reads primaryText back from the item and sends it.
        val items = predefinedProvinces.map { PredictionItem.AddressSuggestion("", null, it, null) }
        adapter.setCollection(items)
        // The province field opens the popup on tap rather than taking typed input from a
        // keyboard.
        provinceLayout.setOnClickListener { provinceListPopup.show() }

        adapter.setClickListener(
            clickListener = { clickedItem ->
                AppHelpers.hideKeyboard(this)
                when (clickedItem) {
                    is PredictionItem.AddressSuggestion -> {
                        // The local model is not changed here. The chosen province, or an empty
                        // string if primaryText is null, only reaches the widgets when the next
                        // render comes back with it.
                        provinceListPopup.dismiss()
                        // Send the selected province
                        send(
                            ContestPersonalInfoEvent.OnInfoChangedEvent(
                                state.copy(province = clickedItem.primaryText ?: "")
                            )
                        )
                    }
                }
            }
        )

        toolbar.setNavigationOnClickListener {
            send(ContestPersonalInfoEvent.OnDismiss)
        }

        confirmButton.setOnClickListener {
            send(ContestPersonalInfoEvent.OnConfirm)
        }

        notNowButton.setOnClickListener {
            send(ContestPersonalInfoEvent.OnCancel)
        }

        // render updates the model before it sets isChecked, so when it sets the checkbox the
        // values already match and no event is sent. Only a user toggle that differs from the
        // model produces an event.
        checkSubscribeEmail.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked != state.subscribeEmail) {
                send(ContestPersonalInfoEvent.OnInfoChangedEvent(state.copy(subscribeEmail = isChecked)))
            }
        }

        // Same guard as the subscribe checkbox: a real change sends the whole model with the new
        // terms flag.
        checkTermsAndConditions.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked != state.acceptTermsConditions) {
                send(ContestPersonalInfoEvent.OnInfoChangedEvent(state.copy(acceptTermsConditions = isChecked)))
            }
        }


        // The event is sent from afterTextChanged, so it carries the field's full text after each
        // edit.
        firstNameLayout.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                if (skipFirstNameEvent.not()) {
                    val firstName = editable?.toString() ?: ""
                    send(
                        ContestPersonalInfoEvent.OnInfoChangedEvent(
                            state.copy(firstName = firstName)
                        )
                    )
                }
                // The flag is cleared on every call, so it suppresses only the single change that
                // render's setText causes.
                skipFirstNameEvent = false
            }

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                /* no-op */
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                /* no-op */
            }
        })

        // Same scheme as the first-name watcher, using skipLastNameEvent.
        lastNameLayout.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                if (skipLastNameEvent.not()) {
                    val lastName = editable?.toString() ?: ""
                    send(
                        ContestPersonalInfoEvent.OnInfoChangedEvent(
                            state.copy(lastName = lastName)
                        )
                    )
                }
                skipLastNameEvent = false
            }

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                /* no-op */
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                /* no-op */
            }
        })


        // Same scheme as the first-name watcher. The raw text is sent as typed, with no
        // formatting.
        phoneLayout.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                if (skipPhoneEvent.not()) {
                    val phoneNumber = editable?.toString() ?: ""
                    send(
                        ContestPersonalInfoEvent.OnInfoChangedEvent(
                            state.copy(phone = phoneNumber)
                        )
                    )
                }
                skipPhoneEvent = false
            }

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                /* no-op */
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                /* no-op */
            }
        })

    }


    /**
     * The state is cast without a check, so passing any other ViewState type throws a
     * ClassCastException.
     */
    override fun <VM : ViewState> render(state: VM) {
        val itemSpinner = state as ContestPersonalInputInfoViewState
        if (canAnimate()) {
            ViewAttacher.beginDelayedTransition(this, null)
        }
        setVisibilityOr(View.INVISIBLE, true)

        // Keep the local model in sync with the rendered values
        this.state = this.state.copy(
            firstName = itemSpinner.firstName,
            lastName = itemSpinner.lastName,
            phone = itemSpinner.phone,
            subscribeEmail = itemSpinner.subscribeEmail,
            acceptTermsConditions = itemSpinner.acceptTermsConditions,
            email = itemSpinner.email,
            province = itemSpinner.province
        )

        // The offer type alone decides the toolbar title, the heading and the description text.
        val isRaffle = itemSpinner.offerType == OfferType.Raffle
        toolbar.setTitleText(
            if (isRaffle) claimContactInfoLabel else titleDefault
        )

        titleView.text = if (isRaffle) confirmContactInfoLabel else titleLabel

        descriptionView.text = if (isRaffle) raffleDescription else confirmDescription

        // VISIBILITY
        contactInfoTitleView.setVisibilityMaybeGone(false)

        // first name layout
        firstNameLayout.setVisibilityMaybeGone(false)
        // The field error is cleared on every render.
        firstNameLayout.error = null
        // The text is only replaced when it differs, so a render that echoes what the user just
        // typed leaves the caret where it is.
        if (itemSpinner.firstName != firstNameLayout.editText?.text.toString()) {
            skipFirstNameEvent = true
            val caretPosition = firstNameLayout.editText?.selectionStart
            // The caret is clamped to the new length. With the caret at 5 and new text "Ann", the
            // selection becomes 3. If there is no caret position, the caret goes to the end.
            val selection = min(
                caretPosition ?: itemSpinner.firstName.length,
                itemSpinner.firstName.length
            )
            firstNameLayout.editText?.setText(itemSpinner.firstName)
            firstNameLayout.editText?.setSelection(selection)
        }

        // last name layout
        lastNameLayout.setVisibilityMaybeGone(false)
        lastNameLayout.error = null
        // Same replace-and-clamp logic as the first name, applied to the last name.
        if (itemSpinner.lastName != lastNameLayout.editText?.text.toString()) {
            skipLastNameEvent = true
            val caretPosition = lastNameLayout.editText?.selectionStart
            val selection = min(
                caretPosition ?: itemSpinner.lastName.length,
                itemSpinner.lastName.length
            )
            lastNameLayout.editText?.setText(itemSpinner.lastName)
            lastNameLayout.editText?.setSelection(selection)
        }

        // phone number layout
        phoneLayout.setVisibilityMaybeGone(false)
        phoneLayout.error = null
        // Same replace-and-clamp logic, applied to the phone field.
        if (itemSpinner.phone != phoneLayout.editText?.text.toString()) {
            skipPhoneEvent = true
            val caretPosition = phoneLayout.editText?.selectionStart
            val selection = min(
                caretPosition ?: itemSpinner.phone.length,
                itemSpinner.phone.length
            )
            phoneLayout.editText?.setText(itemSpinner.phone)
            phoneLayout.editText?.setSelection(selection)
        }

        // email layout
        emailLayout.setVisibilityMaybeGone(false)
        // The email text is set on every render with no comparison and no skip flag. Unlike the
        // fields above, email has no text watcher.
        emailLayout.editText?.setText(itemSpinner.email)

        // province selector
        provinceLayout.error = null
        provinceLayout.setVisibilityOr(View.GONE, isRaffle)
        // The province text is also set on every render. Changes to it come only from popup
        // clicks, not from a watcher.
        provinceLayout.editText?.setText(itemSpinner.province)

        textSubscribeEmail.text = itemSpinner.subscribeEmailText.toSpanned()
        // Both checkboxes are set after the model update above, so their listeners see matching
        // values and send nothing.
        checkSubscribeEmail.isChecked = itemSpinner.subscribeEmail
        checkTermsAndConditions.isChecked = itemSpinner.acceptTermsConditions
    }

}
