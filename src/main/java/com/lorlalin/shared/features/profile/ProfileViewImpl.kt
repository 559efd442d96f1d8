/*
 * Looks up the profile form's views under rootView, attaches their listeners, and renders
 * ProfileState into them. render stores the latest state in currentState and then calls the base
 * class. The renderer property exposes stateObservers, and init fills its listener list with one
 * change-detecting renderer per part of the state. One of those renderers copies state.profileData
 * into the profileData cache; submitProfile later reads that cache and currentState, so it works
 * on the values from the last render. submitProfile checks the fields from top to bottom, sets
 * error messages, focuses the first field that fails, and sends UpdateCustomer only when every
 * check passes.
 */
package com.lorlalin.shared.features.profile

import android.content.res.Resources
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.dispatch.StateBroadcaster
import com.lorlalin.shared.util.FabAnimations
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import app.settings2.BirthFormatter
import app.validation.PasswordValidator
import com.google.android.material.textfield.TextInputEditText
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.features.content.NoContentView
import com.lorlalin.shared.features.personal_info_consent.PersonalInfoConsentView
import com.lorlalin.shared.features.profile.ProfileContract3.ProfileAction
import com.lorlalin.shared.features.profile.ProfileContract3.ProfileState
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.presentation.widget.TextInputLayoutWithWarningView
import com.lorlalin.shared.util.PhoneNumberTextWatcher
import com.lorlalin.shared.util.TextInputLayoutErrorClearer
import com.lorlalin.shared.util.setVisibilityOr
import org.joda.time.format.DateTimeFormat
import app.viewmodel.BaseEventViewModel
import app.viewmodel.StateRenderer

/**
 * Combines ProfileContract3 with BaseEventViewModel, so the click handlers built in init can
 * report input with sendEvent, and the listener and watcher classes created there receive this
 * instance.
 */
class ProfileViewImpl(
    rootView: View,
    baseContract: BaseView,
    private val birthFormatter: BirthFormatter,
    val validator: PasswordValidator,
    private val settings: AppSettings
) : ProfileContract3, BaseEventViewModel<ProfileState, ProfileAction>() {

    /**
     * Holds the last profileData that was rendered. While it is null, submitProfile treats both
     * the postal code and the birth date as editable and checks them.
     */
    private var profileData: ProfileData? = null


    private lateinit var layoutToolbar: Toolbar
    private lateinit var inputEmail: TextInputLayoutWithWarningView
    private lateinit var editEmail: EditText
    lateinit var inputFirstName: TextInputLayoutWithWarningView
    lateinit var inputLastName: TextInputLayoutWithWarningView
    private lateinit var editFirstName: EditText
    private lateinit var editLastName: EditText
    private lateinit var editPhone: TextInputEditText
    private lateinit var inputPhone: TextInputLayoutWithWarningView
    lateinit var inputPostalCode: TextInputLayoutWithWarningView
    /**
     * Only read in init. There, false makes setAllCapsFilter remove any AllCaps filter from the
     * postal code field.
     */
    private var allCapsFilter: Boolean = false
    lateinit var editPostalCode: EditText

    private lateinit var inputBirthDate: TextInputLayoutWithWarningView
    private lateinit var editBirthDate: EditText
    /**
     * These views are looked up with findViewById and are null when the layout lacks them, so
     * every use below goes through a null-safe call.
     */
    private var changePasswordLayout: ViewGroup? = null
    private var consentView: PersonalInfoConsentView? = null

    private var allergyLayout: ViewGroup? = null
    private var allergySelectedText: TextView? = null
    private var saveChangesButton: Button? = null

    private var guestView: View? = null
    private var contentView: View? = null

    private var accessCodesLayout: ViewGroup? = null
    var firstBind = true

    /**
     * Set by the campus profile screen; this layout has no gender field that reads it.
     */
    var showGenderSelectText = false

    /**
     * Latest state passed to render. submitProfile reads birthDateSelected from it to build the
     * dates it sends.
     */
    private var currentState: ProfileState? = null
    /**
     * The getter reads stateObservers each time it is called, so declaring that field after this
     * property is fine.
     */
    override val renderer: StateRenderer<ProfileState>?
        get() = stateObservers

    override val personalInfoConsent: PersonalInfoConsentView?
        get() = consentView

    /**
     * Must stay declared above the init block. Kotlin runs property initializers and init blocks
     * in text order, and init adds its renderers to this broadcaster's listener list.
     */
    private val stateObservers = StateBroadcaster<ProfileState>()

    init {
        layoutToolbar = rootView.findViewById(R.id.toolbar)
        val back = layoutToolbar.findViewById<View>(R.id.back_arrow)
        val title = layoutToolbar.findViewById<TextView>(com.lorlalin.orderon.R.id.title)
        title.text = title.resources.getString(R.string.mgn_label_title_toolbar_user_profile)
        back.setOnClickListener(ProfileActionClickListener(this, 1))

        inputEmail = rootView.findViewById<TextInputLayoutWithWarningView>(R.id.input_email).apply {
            this.touchable = false
        }
        editEmail = rootView.findViewById(R.id.edit_email)

        inputFirstName = rootView.findViewById<TextInputLayoutWithWarningView>(R.id.input_first_name).apply {
            // CAP_WORDS asks the soft keyboard to capitalise the first letter of each word, and
            // PERSON_NAME marks the field as holding a name.
            setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS or
                    InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
            addTextWatcher(TextInputLayoutErrorClearer(this))
        }
        editFirstName = rootView.findViewById<EditText>(R.id.edit_first_name).apply {
            addTextChangedListener(FirstNameWatcher(this@ProfileViewImpl, this))
        }
        inputLastName = rootView.findViewById<TextInputLayoutWithWarningView>(R.id.input_last_name).apply {
            setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS or
                    InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
            addTextWatcher(TextInputLayoutErrorClearer(this))
        }
        editLastName = rootView.findViewById<EditText>(R.id.edit_last_name).apply {
            addTextChangedListener(LastNameWatcher(this@ProfileViewImpl, this))
        }

        // editPhone is looked up before inputPhone because the PhoneNumberTextWatcher below is
        // given editPhone. Reading that lateinit before it is assigned would throw.
        editPhone = rootView.findViewById<TextInputEditText>(R.id.edit_phone).apply {
            addTextChangedListener(PhoneWatcher(this@ProfileViewImpl, this))
        }
        inputPhone = rootView.findViewById<TextInputLayoutWithWarningView>(R.id.input_phone).apply {
            setInputType(InputType.TYPE_CLASS_PHONE)
            addTextWatcher(PhoneNumberTextWatcher().also { it.phoneEditText = editPhone })
            addTextWatcher(TextInputLayoutErrorClearer(this))
        }

        inputPostalCode = rootView.findViewById<TextInputLayoutWithWarningView>(R.id.input_postal_code).apply {
            addTextWatcher(TextInputLayoutErrorClearer(this))
            setEndIconOnClickListener(ProfileClickListener(this@ProfileViewImpl, 0))
        }
        editPostalCode = rootView.findViewById(R.id.edit_postal_code)
        editPostalCode.apply {
            onFocusChangeListener = PostalFocusListener(this@ProfileViewImpl)
            // setAllCapsFilter uses editPostalCode, so it must run after the lookup above. With
            // allCapsFilter false, it strips any AllCaps filter the field already carries and
            // keeps its other filters.
            setAllCapsFilter(allCapsFilter)
            addTextChangedListener(PostalCodeWatcher(this@ProfileViewImpl, this))
        }

        inputBirthDate = rootView.findViewById<TextInputLayoutWithWarningView>(R.id.input_birth_date).apply {
            setOnClickListener(BirthDateClickListener(this@ProfileViewImpl))
            // The error-clearing watcher goes on the layout's inner editText, which findViewById
            // returned as editBirthDate below.
            editText?.addTextChangedListener(ErrorClearingWatcher(this))
        }
        editBirthDate = rootView.findViewById<EditText>(R.id.edit_birth_date).apply {
            addTextChangedListener(EmptyTextWatcher())
        }

        // The change-password row is optional in the layout. When it is absent, there is no click
        // handler, and the canChangePassword renderer has nothing to show or hide.
        changePasswordLayout = rootView.findViewById<ViewGroup?>(R.id.layout_change_password)?.also {
            it.setOnClickListener(ProfileActionClickListener(this, 0))
        }

        rootView.findViewById<ViewGroup>(R.id.layout_delete_profile)?.apply {
            setOnClickListener(ProfileClickListener(this@ProfileViewImpl, 2))
        }

        consentView = rootView.findViewById(R.id.personal_info_consent)

        rootView.findViewById<ViewGroup>(R.id.layout_communication_preferences)?.apply {
            // Tapping communication preferences sends OnSubmitClicked directly. It does not go
            // through submitProfile, so none of the form checks run on this path.
            setOnClickListener { sendEvent(ProfileContract3.ProfileAction.OnSubmitClicked) }
        }
        allergyLayout = rootView.findViewById(R.id.layout_allergy_preferences)
        allergySelectedText = rootView.findViewById(R.id.txt_allergy_selected)
        // Tapping the allergy row sends OnGuestLoginClicked. The row's text is filled from
        // allergenFilterSelectedCount, and its visibility from canChangeDietaryRestriction.
        allergyLayout?.setOnClickListener { sendEvent(ProfileContract3.ProfileAction.OnGuestLoginClicked) }

        saveChangesButton = rootView.findViewById<Button>(R.id.btn_save_changes)?.also {
            it.setOnClickListener(SaveChangesClickListener(
                this,
                rootView
            ))
        }

        // The keyboard listener below is created inside this block, so it is registered only when
        // the layout has btn_proceed_save. Its callback also does nothing while saveChangesButton
        // is null.
        rootView.findViewById<ImageButton>(R.id.btn_proceed_save)?.also {
            it.setOnClickListener(ProceedSaveClickListener(
                this,
                rootView
            ))
            baseContract.sendSdkEvent(KeyboardVisibilityEventListener { visible ->
                // While the keyboard is open the floating button replaces the save button.
                saveChangesButton?.let { saveButton ->
                    if (visible) FabAnimations.showFab(saveButton, it) else FabAnimations.hideFab(saveButton, it)
                }
            })
        }

        guestView = rootView.findViewById<View>(R.id.guest_view)?.also {
            (it as? NoContentView)?.apply {
                setOutputListener(GuestViewOutputListener(this@ProfileViewImpl))
                // The message is a format string, and the app name is filled into it. The output
                // listener and the message are set only when guest_view is a NoContentView; any
                // other view type is kept but left unconfigured.
                setMessage(rootView.resources
                    .getString(R.string.mgn_profile_empty_screen_message_format)
                    .format(rootView.resources.getString(R.string.mgn_app_name)))
            }
        }

        contentView = rootView.findViewById(R.id.content_view)
        accessCodesLayout = rootView.findViewById(R.id.layout_access_codes)
        // The canChangeAccessCodes renderer added below always applies its own flag on the first
        // render. So this settings-based visibility only lasts until the first state arrives.
        accessCodesLayout?.setVisibilityOr(View.GONE, settings.defaultSettings.isAccessCodeEnabled)
        accessCodesLayout?.setOnClickListener(ProfileClickListener(this, 1))

        // Each renderer updates its view only on the first render or when its part of the state changes.
        stateObservers.listeners.apply {
            // Each renderer keeps its own lastRenderedValue, starting at null, so the first render
            // always applies. For example, isGuest false then false again skips the second render,
            // and a later true applies again. A new renderer needs its own copy of this check.
            add(ProfileLoadingObserver(baseContract))
            add(object : StateRenderer<ProfileState> {
                private var lastRenderedValue: Boolean? = null
                override fun render(state: ProfileState) {
                    val newValue = state.isGuest
                    val isFirstRender = lastRenderedValue == null
                    val hasChanged = lastRenderedValue != newValue
                    lastRenderedValue = newValue
                    if (isFirstRender || hasChanged) {
                        // The content view gets the negated flag and the guest view gets the flag
                        // itself, so the two switch together whenever isGuest flips.
                        contentView?.setVisibilityOr(View.GONE, !newValue)
                        guestView?.setVisibilityOr(View.GONE, newValue)
                    }
                }
            })
            add(object : StateRenderer<ProfileState> {
                private var lastRenderedValue: Int? = null
                override fun render(state: ProfileState) {
                    val newValue = state.allergenFilterSelectedCount
                    val isFirstRender = lastRenderedValue == null
                    val hasChanged = lastRenderedValue != newValue
                    lastRenderedValue = newValue
                    if (isFirstRender || hasChanged) {
                        // The count is passed as a String argument. The resource's placeholder
                        // must therefore accept a string, because a numeric one would fail to
                        // format.
                        allergySelectedText?.text = rootView.resources
                            .getString(R.string.mgn_label_allergy_selected, newValue.toString())
                    }
                }
            })
            add(object : StateRenderer<ProfileState> {
                private var lastRenderedValue: ProfileData? = null
                override fun render(state: ProfileState) {
                    val newValue = state.profileData
                    val isFirstRender = lastRenderedValue == null
                    val hasChanged = lastRenderedValue != newValue
                    lastRenderedValue = newValue
                    if (isFirstRender || hasChanged) {
                        // Refreshes the cache that submitProfile reads to decide whether the
                        // postal code and birth date are checked and sent. A change is detected
                        // with ProfileData's equals.
                        profileData = newValue
                    }
                }
            })
            add(object : StateRenderer<ProfileState> {
                private var lastRenderedValue: String? = null
                override fun render(state: ProfileState) {
                    val newValue = state.profileData.firstName
                    val isFirstRender = lastRenderedValue == null
                    val hasChanged = lastRenderedValue != newValue
                    lastRenderedValue = newValue
                    if (isFirstRender || hasChanged) {
                        // setText is skipped when the field already holds the value, for example
                        // when the state echoes back what the user just typed. Calling it anyway
                        // would fire the field's text watchers again and move the cursor.
                        if (editFirstName.text.toString() != newValue) {
                            editFirstName.setText(newValue)
                        }
                    }
                }
            })
            add(object : StateRenderer<ProfileState> {
                private var lastRenderedValue: String? = null
                override fun render(state: ProfileState) {
                    val newValue = state.profileData.lastName
                    val isFirstRender = lastRenderedValue == null
                    val hasChanged = lastRenderedValue != newValue
                    lastRenderedValue = newValue
                    if (isFirstRender || hasChanged) {
                        if (editLastName.text.toString() != newValue) {
                            editLastName.setText(newValue)
                        }
                    }
                }
            })
            add(object : StateRenderer<ProfileState> {
                private var lastRenderedValue: String? = null
                override fun render(state: ProfileState) {
                    val newValue = state.profileData.email
                    val isFirstRender = lastRenderedValue == null
                    val hasChanged = lastRenderedValue != newValue
                    lastRenderedValue = newValue
                    if (isFirstRender || hasChanged) {
                        // Unlike the name, phone and postal renderers, this one sets the text on
                        // every email change without comparing it with the field's current text.
                        editEmail.setText(newValue)
                    }
                }
            })
            add(object : StateRenderer<ProfileState> {
                private var lastRenderedValue: String? = null
                override fun render(state: ProfileState) {
                    val newValue = state.profileData.phone
                    val isFirstRender = lastRenderedValue == null
                    val hasChanged = lastRenderedValue != newValue
                    lastRenderedValue = newValue
                    if (isFirstRender || hasChanged) {
                        if (editPhone.text.toString() != newValue) {
                            editPhone.setText(newValue)
                        }
                    }
                }
            })
            add(object : StateRenderer<ProfileState> {
                private var lastRenderedValue: String? = null
                override fun render(state: ProfileState) {
                    val newValue = state.profileData.postal
                    val isFirstRender = lastRenderedValue == null
                    val hasChanged = lastRenderedValue != newValue
                    lastRenderedValue = newValue
                    if (isFirstRender || hasChanged) {
                        if (editPostalCode.text.toString() != newValue) {
                            editPostalCode.setText(newValue)
                        }
                    }
                }
            })
            add(object : StateRenderer<ProfileState> {
                private var lastRenderedValue: String? = null
                override fun render(state: ProfileState) {
                    val newValue = state.birthDateToDisplay
                    val isFirstRender = lastRenderedValue == null
                    val hasChanged = lastRenderedValue != newValue
                    lastRenderedValue = newValue
                    if (isFirstRender || hasChanged) {
                        // While birthDateToDisplay is null, lastRenderedValue stays null. Every
                        // such render then counts as a first render and sets the field to empty
                        // again, until a non-null date arrives.
                        editBirthDate.setText(newValue ?: "")
                    }
                }
            })
            add(object : StateRenderer<ProfileState> {
                private var lastRenderedValue: PersonalInfoConsentView.ViewState? = null
                override fun render(state: ProfileState) {
                    val newValue = state.personalInfoConsentViewState
                    val isFirstRender = lastRenderedValue == null
                    val hasChanged = lastRenderedValue != newValue
                    lastRenderedValue = newValue
                    if (isFirstRender || hasChanged) {
                        // consentView is null when the layout has no consent view; the new view
                        // state is then not shown anywhere.
                        consentView?.render(newValue)
                    }
                }
            })
            add(object : StateRenderer<ProfileState> {
                private var lastRenderedValue: Boolean? = null
                override fun render(state: ProfileState) {
                    val newValue = state.profileData.canChangePhone
                    val isFirstRender = lastRenderedValue == null
                    val hasChanged = lastRenderedValue != newValue
                    lastRenderedValue = newValue
                    if (isFirstRender || hasChanged) {
                        // Disabling the field keeps the phone number visible but not editable when
                        // canChangePhone is false.
                        editPhone.isEnabled = newValue
                    }
                }
            })
            add(object : StateRenderer<ProfileState> {
                private var lastRenderedValue: Boolean? = null
                override fun render(state: ProfileState) {
                    val newValue = state.profileData.canChangePassword
                    val isFirstRender = lastRenderedValue == null
                    val hasChanged = lastRenderedValue != newValue
                    lastRenderedValue = newValue
                    if (isFirstRender || hasChanged) {
                        changePasswordLayout?.setVisibilityOr(View.GONE, newValue)
                    }
                }
            })
            add(object : StateRenderer<ProfileState> {
                private var lastRenderedValue: Boolean? = null
                override fun render(state: ProfileState) {
                    val newValue = state.profileData.canChangeAccessCodes
                    val isFirstRender = lastRenderedValue == null
                    val hasChanged = lastRenderedValue != newValue
                    lastRenderedValue = newValue
                    if (isFirstRender || hasChanged) {
                        accessCodesLayout?.setVisibilityOr(View.GONE, newValue)
                    }
                }
            })
            add(object : StateRenderer<ProfileState> {
                private var lastRenderedValue: Boolean? = null
                override fun render(state: ProfileState) {
                    val newValue = state.profileData.canChangePostal
                    val isFirstRender = lastRenderedValue == null
                    val hasChanged = lastRenderedValue != newValue
                    lastRenderedValue = newValue
                    if (isFirstRender || hasChanged) {
                        // The postal and birth-date visibility here follow the same canChange
                        // flags that submitProfile uses to skip checking and sending those fields.
                        inputPostalCode.setVisibilityOr(View.GONE, newValue)
                    }
                }
            })
            add(object : StateRenderer<ProfileState> {
                private var lastRenderedValue: Boolean? = null
                override fun render(state: ProfileState) {
                    val newValue = state.profileData.canChangeBirthDay
                    val isFirstRender = lastRenderedValue == null
                    val hasChanged = lastRenderedValue != newValue
                    lastRenderedValue = newValue
                    if (isFirstRender || hasChanged) {
                        inputBirthDate.setVisibilityOr(View.GONE, newValue)
                    }
                }
            })
            add(object : StateRenderer<ProfileState> {
                private var lastRenderedValue: Boolean? = null
                override fun render(state: ProfileState) {
                    val newValue = state.profileData.canChangeDietaryRestriction
                    val isFirstRender = lastRenderedValue == null
                    val hasChanged = lastRenderedValue != newValue
                    lastRenderedValue = newValue
                    if (isFirstRender || hasChanged) {
                        allergyLayout?.setVisibilityOr(View.GONE, newValue)
                    }
                }
            })
            add(object : StateRenderer<ProfileState> {
                private var lastRenderedValue: Boolean? = null
                override fun render(state: ProfileState) {
                    // Guest state takes priority: with isGuest true, the save button gets false
                    // even when hasUserChangeProfile is true. isGuest false with changes gives
                    // true, and isGuest false without changes gives false.
                    val newValue = !state.isGuest && state.hasUserChangeProfile
                    val isFirstRender = lastRenderedValue == null
                    val hasChanged = lastRenderedValue != newValue
                    lastRenderedValue = newValue
                    if (isFirstRender || hasChanged) {
                        saveChangesButton?.setVisibilityOr(View.GONE, newValue)
                    }
                }
            })
        }
    }

    override fun render(state: ProfileState) {
        // currentState is assigned before the base render runs, so it already holds this state
        // while that call is in progress.
        currentState = state
        super.render(state)
    }

    // Either forces upper case on the postal code or removes any upper-case filter already set.
    fun setAllCapsFilter(hasAllCapsFilter: Boolean) {
        // True replaces the whole filter array with a single AllCaps, dropping any other filters
        // such as a length limit. False keeps the other filters and removes only AllCaps
        // instances.
        editPostalCode.filters = if (hasAllCapsFilter) {
            arrayOf(InputFilter.AllCaps())
        } else {
            editPostalCode.filters.filter { filter -> filter !is InputFilter.AllCaps }.toTypedArray()
        }
    }

    companion object {
        /**
         * Takes the view explicitly and runs the body under with(view), so it reads the view's
         * fields and calls sendEvent on it. It returns Unit whether the form is valid or not.
         */
        fun submitProfile(view: ProfileViewImpl, res: Resources) = with(view) {
            // formValid also means that no earlier check has failed. Each later check requests
            // focus only while it is still true, so focus lands on the first invalid field from
            // the top.
            var formValid = true
            val firstName = editFirstName.text.toString().trim()
            if (!validator.run { isNonBlank(firstName) }) {
                inputFirstName.error =
                    res.getString(R.string.mgn_error_msg_first_name_not_valid)
                editFirstName.requestFocus()
                formValid = false
            }
            // This check runs even when the blank check above failed. If both fail, this message
            // replaces the first one on inputFirstName, and focus has already been requested.
            if (!validator.run { isValidName(firstName) }) {
                inputFirstName.error =
                    res.getString(R.string.mgn_error_msg_alphanumeric_characters_only)
                if (formValid) {
                    editFirstName.requestFocus()
                }
                formValid = false
            }

            val lastName = editLastName.text.toString().trim()
            if (!validator.run { isNotBlankString(lastName) }) {
                inputLastName.error =
                    res.getString(R.string.mgn_error_msg_last_name_not_valid)
                if (formValid) {
                    editLastName.requestFocus()
                }
                formValid = false
            }
            if (!validator.run { isValidName(lastName) }) {
                inputLastName.error =
                    res.getString(R.string.mgn_error_msg_alphanumeric_characters_only)
                if (formValid) {
                    editLastName.requestFocus()
                }
                formValid = false
            }

            val phone = editPhone.text.toString().trim()
            // A required phone must pass isValidPhone, so a blank one fails. When it is optional,
            // a blank phone passes and only non-blank text is checked; for example, "" passes
            // while "12" goes to isValidPhone.
            val isInvalidPhone = if (settings.isPhoneNumberRequiredForOrder) {
                !validator.isValidPhone(phone)
            } else {
                phone.isNotBlank() && !validator.isValidPhone(phone)
            }
            if (isInvalidPhone) {
                inputPhone.error =
                    res.getString(R.string.mgn_error_msg_phone_not_valid)
                if (formValid) {
                    editPhone.requestFocus()
                }
                formValid = false
            }

            // The email is read as is, without trimming, and this method sends it without checking
            // it.
            val email = editEmail.text.toString()

            var postalCodeText: String? = null
            // != false holds when profileData is null or canChangePostal is true. When the flag is
            // false, postalCodeText stays null in the update.
            if (profileData?.canChangePostal != false) {
                postalCodeText = editPostalCode.text.toString().trim()
                // Separators are stripped before validating and sending the postal code.
                val postalCodeTextFiltered = postalCodeText.filter { it != '/' && it != '-' }
                // For example, "A1B-2C3" becomes "A1B2C3", and this filtered text is what gets
                // checked and sent.
                postalCodeText = postalCodeTextFiltered
                val isInvalidPostal =
                    if (settings.isPostalCodeRequired()) {
                        !validator.isValidPostalCode(postalCodeTextFiltered)
                    } else {
                        postalCodeTextFiltered.isNotBlank() && !validator.isValidPostalCode(postalCodeTextFiltered)
                    }
                if (isInvalidPostal) {
                    inputPostalCode.error =
                        res.getString(R.string.mgn_error_msg_postal_code_not_valid)
                    if (formValid) {
                        editPostalCode.requestFocus()
                    }
                    formValid = false
                }
            }

            var birthDateText: String? = null
            // Uses the same null-or-true rule as the postal code. When canChangeBirthDay is false,
            // birthDateText stays null.
            if (profileData?.canChangeBirthDay != false) {
                val birthDateField = editBirthDate.text.toString().trim()
                if (birthDateField.isNotBlank() && !validator.run { isNotBlank(birthDateField) }) {
                    inputBirthDate.error =
                        res.getString(R.string.mgn_error_msg_birth_date_not_valid)
                    formValid = false
                } else {
                    // The date sent comes from birthDateSelected in the last rendered state, not
                    // from the field's text. For example, a selection of 5 March 1990 prints as
                    // "1990-03-05", and no selection gives null.
                    birthDateText = currentState?.birthDateSelected?.let {
                        DateTimeFormat.forPattern("yyyy-MM-dd").print(it) ?: ""
                    }
                }
            }


            consentView?.apply {
                // Consent is checked only while the view is visible. An unchecked box fails the
                // form and re-renders the view with isConsentValid false; focus does not move.
                if (isVisible()) {
                    if (!isChecked()) {
                        formValid = false
                        render(
                            PersonalInfoConsentView.ViewState(
                                isShown = true,
                                statementUrl = settings.personalInformationStatement,
                                isConsentChecked = isChecked(),
                                isConsentValid = false
                            )
                        )
                    }
                }
            }

            if (formValid) {
                // Built from the same selection whatever canChangeBirthDay says, so
                // serverBirthDate can carry a date while birthDate is null.
                val birthDateServer = currentState
                    ?.birthDateSelected
                    ?.let { DateTimeFormat.forPattern("yyyy-MM-dd").print(it) ?: "" }
                // Sent only when every check above passed. On failure, the only effects are the
                // error messages, the focus change and the consent re-render.
                sendEvent(ProfileAction.UpdateCustomer(
                    firstName = firstName,
                    lastName = lastName,
                    email = email,
                    phone = phone,
                    postal = postalCodeText,
                    birthDate = birthDateText,
                    serverBirthDate = birthDateServer))
            }
        }
    }

}
