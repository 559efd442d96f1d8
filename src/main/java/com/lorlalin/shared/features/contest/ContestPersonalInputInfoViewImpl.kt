/*
 * Collects contact and mailing-address input and turns each user action into a
 * ContestAddressEvent, sent through a LiveEventSink that callers subscribe to with observe3.
 * render copies the view state's fields into the contactInfo snapshot. The name, phone, apartment
 * and additional-info watchers and the subscribe checkbox each build an OnInfoChangedEvent by
 * copying that snapshot with only their own field replaced. The home-address input runs a 300 ms
 * debounced search that sends AddressUpdateEvent, and the adapter lists the suggestions the state
 * carries. Picking a suggestion sends SelectPlaceEvent while predictionSelecting is raised, so
 * that pick starts no new search.
 */
package com.lorlalin.shared.features.contest

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.transition.TransitionManager
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputLayout
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.presentation.adapter.PredictionAdapter
import com.lorlalin.shared.presentation.adapter.PredictionItem
import com.lorlalin.shared.presentation.adapter.WrapperRecyclerBaseAdapter
import com.lorlalin.shared.util.isVisible
import com.lorlalin.shared.util.setVisibilityOr
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.viewmodel.EventSink
import app.viewmodel.LiveEventSink
import app.viewmodel.ViewModelContract

class ContestPersonalInputInfoViewImpl @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr), ViewModelContract<ContestAddressViewState>,
    EventSink<ContestAddressEvent> {

    /**
     * Outgoing event channel: dispatchEvent writes to it and observe3 registers observers on it.
     */
    private val events = LiveEventSink<ContestAddressEvent>()

    /**
     * Backs the address dropdown: render fills it from state.addressSuggestions, and its click
     * listener turns a chosen AddressSuggestion into SelectPlaceEvent.
     */
    private val addressAdapter = WrapperRecyclerBaseAdapter(PredictionAdapter())

    /**
     * The last rendered contact details. Watchers read it but never assign it, so only render
     * changes it. Example: after a render with firstName "Ana" and lastName "Lee", changing the
     * last-name text to "Leo" sends lastName "Leo" with firstName still "Ana".
     */
    private var contactInfo: ContactInformationModel = ContactInformationModel()

    private val homeAddressInput: MaterialAutoCompleteTextView

    // Set before a programmatic text change so the matching watcher skips dispatching it
    private var suppressFirstName = false
    private var suppressLastName = false
    private var suppressPhone = false
    private var suppressApartment = false
    private var suppressUpdate = false
    private var suppressAdditionalInfo = false

    /**
     * True only while the SelectPlaceEvent is being dispatched, so any address text change made
     * during that call starts no search.
     */
    private var predictionSelecting = false

    private val firstNameRequiredMessage =
        resources.getString(R.string.mgn_error_msg_first_name_not_valid)
    private val lastNameRequiredMessage =
        resources.getString(R.string.mgn_error_msg_last_name_not_valid)
    private val phoneRequiredMessage =
        resources.getString(R.string.mgn_error_msg_phone_not_valid)
    private val addressRequiredMessage =
        resources.getString(R.string.mgn_error_input_required)

    init {
        inflate(context, R.layout.view_contest_personal_info, this)
        val toolbar = findViewById<ToolbarSimple>(R.id.toolbar)
        val inputFirstName = findViewById<TextInputLayout>(R.id.input_first_name)
        val inputLastName = findViewById<TextInputLayout>(R.id.input_last_name)
        val inputPhone = findViewById<TextInputLayout>(R.id.input_phone)
        val editPhone = inputPhone.editText

        val inputEmail = findViewById<TextInputLayout>(R.id.input_email)

        val txtHomeAddress = findViewById<TextView>(R.id.mailing_address_title)
        val homeAddress = findViewById<TextInputLayout>(R.id.input_home_address)
        homeAddressInput =
            findViewById<MaterialAutoCompleteTextView>(R.id.edit_home_address)
        val city = findViewById<TextInputLayout>(R.id.input_city)
        val province = findViewById<TextInputLayout>(R.id.input_province)
        val country = findViewById<TextInputLayout>(R.id.input_country)
        val postalCode = findViewById<TextInputLayout>(R.id.input_postal_code)
        val apartment = findViewById<TextInputLayout>(R.id.input_apartment)
        val additionalInfo = findViewById<TextInputLayout>(R.id.input_additional_information)

        val checkboxSubscribe = findViewById<CheckBox>(R.id.checkbox_subscribe)
        val txtDisclaimer = findViewById<TextView>(R.id.txt_disclaimer)
        val update = findViewById<MaterialButton>(R.id.btn_confirm)
        // Only AddressSuggestion items react to a click; any other PredictionItem is ignored.
        addressAdapter.setClickListener { item ->
            when (item) {
                is PredictionItem.AddressSuggestion -> {
                    kotlinx.coroutines.channels.AppHelpers.hideKeyboard(this@ContestPersonalInputInfoViewImpl)
                    predictionSelecting = true
                    dispatchEvent(
                        ContestAddressEvent.SelectPlaceEvent(item.placeId)
                    )
                    predictionSelecting = false
                }

                else -> {
                    // no action
                }
            }
        }
        homeAddressInput.setAdapter(addressAdapter)

        // The pending debounced search. It lives outside the watcher so each keystroke can cancel
        // the previous one; it is null before the first keystroke.
        var searchJob: Job? = null
        homeAddressInput.addTextChangedListener(object :
            TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(query: CharSequence?, start: Int, before: Int, count: Int) {
                // No search for text the input fills in from a picked completion, nor for text
                // changes made while a prediction is being selected.
                if (predictionSelecting || homeAddressInput.isPerformingCompletion) {

                    return
                }
                // Cancelling first means only the latest query can reach dispatch. Example: typing
                // "1", "12" and "12 M" within 300 ms of each other cancels the first two jobs and
                // sends a single AddressUpdateEvent for "12 M".
                searchJob?.cancel()

                // Each keystroke starts its job in a fresh scope on the main dispatcher, so the
                // event is sent on the main thread.
                searchJob = CoroutineScope(Dispatchers.Main).launch {

                    delay(300)
                    // A null query sends nothing, while an empty one still sends an event with an
                    // empty string.
                    query?.toString()?.let {
                        // contactInfo is read when the delay ends, so the event carries the
                        // snapshot from the latest render before that moment, not from the
                        // keystroke.
                        dispatchEvent(ContestAddressEvent.AddressUpdateEvent(it, contactInfo))
                    }
                }

            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        toolbar.setNavigationOnClickListener {
            dispatchEvent(ContestAddressEvent.NavigateUp)
        }
        update.setOnClickListener {
            dispatchEvent(ContestAddressEvent.ConfirmClicked)
        }

        // Each field watcher below follows one pattern: unless its suppress flag is set, it sends
        // the snapshot with that field replaced by the current text, and null text becomes an
        // empty string.
        inputFirstName.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(p0: Editable?) {
                if (!suppressFirstName) {
                    dispatchEvent(
                        ContestAddressEvent.OnInfoChangedEvent(
                            contactInfo.copy(firstName = p0?.toString().orEmpty())
                        )
                    )
                }
                // Reset whether or not the event was skipped, so one set flag silences exactly one
                // change.
                suppressFirstName = false
            }
        })
        inputLastName.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(p0: Editable?) {
                if (!suppressLastName) {
                    dispatchEvent(
                        ContestAddressEvent.OnInfoChangedEvent(
                            contactInfo.copy(lastName = p0?.toString().orEmpty())
                        )
                    )
                }
                suppressLastName = false
            }
        })
        // The safe call attaches this watcher only if the phone layout has an edit text; when
        // editPhone is null, no phone events are ever sent.
        editPhone?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(p0: Editable?) {
                if (!suppressPhone) {
                    dispatchEvent(
                        ContestAddressEvent.OnInfoChangedEvent(
                            contactInfo.copy(phone = p0?.toString().orEmpty())
                        )
                    )
                }
                suppressPhone = false
            }
        })
        apartment.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(p0: Editable?) {
                if (!suppressApartment) {
                    dispatchEvent(
                        ContestAddressEvent.OnInfoChangedEvent(
                            contactInfo.copy(apartment =p0?.toString().orEmpty() )
                        )
                    )
                }
                suppressApartment = false
            }
        })

        additionalInfo.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(p0: Editable?) {
                if (!suppressAdditionalInfo) {
                    dispatchEvent(
                        ContestAddressEvent.OnInfoChangedEvent(
                            contactInfo.copy(additionalInfo =p0?.toString().orEmpty() )
                        )
                    )
                }
                suppressAdditionalInfo = false
            }
        })

        // Unlike the text fields, this listener has no suppress flag, so every checked-state
        // change sends an event with subscribeEmail equal to the new state.
        checkboxSubscribe.setOnCheckedChangeListener { _, isChecked ->
            dispatchEvent(
                ContestAddressEvent.OnInfoChangedEvent(
                    contactInfo.copy(subscribeEmail = isChecked)
                )
            )
        }
    }

    /**
     * Writes no field text and no checkbox state, so it triggers none of the listeners above. It
     * only rebuilds contactInfo and refreshes the suggestion list.
     */
    override fun render(state: ContestAddressViewState) {
        // Animates the changes that follow only when the view already passes isVisible; passing
        // null as the transition lets TransitionManager use its default transition.
        if (isVisible()) {
            TransitionManager.beginDelayedTransition(this@ContestPersonalInputInfoViewImpl, null)
        }
        setVisibilityOr(View.INVISIBLE, true)
        // The snapshot that the watchers copy from takes the rendered state's contact fields.
        contactInfo = contactInfo.copy(
            firstName = state.firstName.orEmpty(),
            lastName = state.lastName.orEmpty(),
            phone = state.phone.orEmpty(),
            email = state.email.orEmpty(),
            subscribeEmail = state.receiveEmails,
            address = state.address,
            city = state.city,
            province = state.province,
            country = state.country,
            postalCode = state.postalCode,
            apartment = state.apartment,
            additionalInfo = state.additionalInfo
        )
        // Shows the state's address suggestions; none when it has none.
        addressAdapter.setCollection(state.addressSuggestions.orEmpty())
    }

    /**
     * Every listener and watcher sends its events through this one method, which hands the event
     * to the sink.
     */
    override fun dispatchEvent(event: ContestAddressEvent) {
        events.send(event)
    }

    /**
     * Registers the observer on the sink for the given owner, so it receives what dispatchEvent
     * sends.
     */
    override fun observe3(owner: LifecycleOwner, observer: Observer<Any>) =
        events.observe3(owner, observer)
}
