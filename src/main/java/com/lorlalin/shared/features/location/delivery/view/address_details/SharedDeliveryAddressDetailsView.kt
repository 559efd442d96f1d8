/*
 * A ConstraintLayout that shows one delivery address in editable fields and reports user actions
 * to an observer as events. render copies a state's DeliveryAddress into the fields and keeps it.
 * The add buttons then merge the current text of some fields into a copy of that address and post
 * it as an AddAddressToCustomerEvent. Tapping the street field posts a ChangeAddressStreetEvent
 * with the last rendered address, and the input function shows error messages on the phone or
 * postal code layouts. Callers must call observe to receive events, and the add buttons get click
 * listeners only once render has run.
 */
package com.lorlalin.shared.features.location.delivery.view.address_details

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.google.android.material.textfield.TextInputLayout
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.DeliveryAddress
import com.lorlalin.shared.util.SingleEventLiveData
import com.lorlalin.shared.util.findActivity
import com.lorlalin.shared.util.setOnClickAction
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import com.lorlalin.shared.features.location.delivery.view.address_details.DeliveryAddressDetailsContract as DeliveryAddressDetailsView

class SharedDeliveryAddressDetailsView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0), DeliveryAddressDetailsView {

    /**
     * Receives the street-tap and add-address events, which reach callers only through observe.
     */
    private val stateLiveData = SingleEventLiveData<DeliveryAddressDetailsView.Event>()
    val viewHolder: DeliveryAddressDetailsViewHolder
    /**
     * Holds the last address given to render and stays null until then, so a street tap before the
     * first render sends an event carrying null.
     */
    private var address: DeliveryAddress? = null

    init {
        // The layout is inflated into this view first, so the holder's lazy lookups can find the
        // child views.
        inflate(context, R.layout.view_delivery_address_details, this)
        viewHolder = DeliveryAddressDetailsViewHolder(this)
        viewHolder.apply {
            etStreetName?.setOnClickAction {
                stateLiveData.value =
                    DeliveryAddressDetailsView.Event.ChangeAddressStreetEvent(address)
            }
            editTextPhoneNumber.apply {
                this?.addTextChangedListener(ErrorClearingWatcher(this@SharedDeliveryAddressDetailsView))
            }
            // The user cannot edit the postal code field, so its text comes only from render.
            inputPostalCode?.isEnabled = false
            btnConfirmPhoneNumber?.setOnClickListener {
                val inputMethodManager =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                // The keyboard is hidden through this view's window token. If the service is not
                // an InputMethodManager, nothing happens.
                inputMethodManager?.hideSoftInputFromWindow(windowToken, 0)
            }
            inputDeliveryNotes?.apply {
                // Caps typed notes at 160 characters.
                filters = arrayOf(InputFilter.LengthFilter(160))
                addTextChangedListener(AdditionalInfoCounterWatcher(this, this@SharedDeliveryAddressDetailsView))
            }
            // Only switch between the two add buttons when both are present in the layout
            if (fabBtnAddAddress != null && btnAddAddress != null) {
                context.findActivity()?.apply {
                    // While the keyboard is open, the floating button shows and the text button
                    // hides, and the reverse when it closes. If no Activity is found from the
                    // context, no listener is registered and both buttons keep their layout
                    // visibility.
                    KeyboardVisibilityEvent.registerEventListener(this) { isOpen: Boolean ->
                        btnAddAddress?.visibility = if (isOpen) View.GONE else View.VISIBLE
                        fabBtnAddAddress?.visibility = if (isOpen) View.VISIBLE else View.GONE
                    }
                }
            }
        }
    }

    /**
     * Each Input sets one error message: OnBackClicked flags the phone number and OnSaveClicked
     * flags the postal code. No error is cleared here.
     */
    private fun handleInputEvent(input: DeliveryAddressDetailsView.Input) {
        viewHolder.apply {
            when (input) {
                is DeliveryAddressDetailsView.Input.OnBackClicked -> {
                    phoneNumberEdit?.error =
                        context.getString(R.string.mgn_error_msg_phone_not_valid)
                }
                is DeliveryAddressDetailsView.Input.OnSaveClicked -> {
                    layoutPostalCode?.error =
                        context.getString(R.string.mgn_error_msg_postal_code_not_valid)
                }
            }
        }
    }

    override val input: (DeliveryAddressDetailsView.Input) -> Unit =
        ::handleInputEvent

    override fun render(state: DeliveryAddressDetailsView.DeliveryAddressDetailsViewState) {
        viewHolder.apply {
            // A btnTitle of DEFAULT_INT leaves the button title unchanged. Any other value is
            // passed to setText as a string resource id.
            state.btnTitle.takeUnless { it == DEFAULT_INT }?.let { btnAddAddress?.setText(it) }
            val deliveryAddress = state.deliveryAddress
            // Kept so that a later street tap reports the address shown now.
            address = deliveryAddress
            // Each render overwrites whatever the user has typed in these fields.
            etStreetName?.setText(deliveryAddress.streetName)
            editTextApartment?.setText(deliveryAddress.suiteNumber)
            inputPostalCode?.setText(deliveryAddress.postalCode)
            inputCity?.setText(deliveryAddress.city)
            inputCountry?.setText(deliveryAddress.country)
            inputProvinceState?.setText(deliveryAddress.province)
            editTextPhoneNumber?.setText(deliveryAddress.phoneNumber)
            inputDeliveryNotes?.setText(deliveryAddress.notes)
            // The listeners are replaced on every render and capture that render's address, so a
            // save merges the field text into the latest rendered address.
            btnAddAddress?.setOnClickListener {
                submitAddress(deliveryAddress)
            }
            fabBtnAddAddress?.setOnClickListener {
                submitAddress(deliveryAddress)
            }
        }
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<DeliveryAddressDetailsView.Event>) {
        stateLiveData.observe(owner, observer)
    }

    companion object {
        /**
         * Marks a btnTitle that should not change the button text.
         */
        private const val DEFAULT_INT = -1
    }

    /**
     * Each property looks up its view on first access and keeps it afterwards. Any of them is null
     * when the layout lacks that id, so every use goes through ?.
     */
    class DeliveryAddressDetailsViewHolder(view: View?) {
        val etStreetName: EditText? by lazy { view?.findViewById<EditText>(R.id.edit_street) }
        val editTextApartment: EditText? by lazy { view?.findViewById<EditText>(R.id.et_unit_apt) }
        val inputPostalCode: EditText? by lazy { view?.findViewById<EditText>(R.id.input_postal_code) }
        val layoutPostalCode: TextInputLayout? by lazy { view?.findViewById<TextInputLayout>(R.id.layout_postal_code) }
        val inputCity: EditText? by lazy { view?.findViewById<EditText>(R.id.input_city) }
        val inputCountry: EditText? by lazy { view?.findViewById<EditText>(R.id.input_country) }
        val inputProvinceState: EditText? by lazy { view?.findViewById<EditText>(R.id.edit_province_state) }
        val editTextPhoneNumber: EditText? by lazy { view?.findViewById<EditText>(R.id.edit_text_phone_number) }
        val phoneNumberEdit: TextInputLayout? by lazy { view?.findViewById<TextInputLayout>(R.id.phone_number_edit) }
        val inputDeliveryNotes: EditText? by lazy { view?.findViewById<EditText>(R.id.input_delivery_notes) }
        val deliveryNotesCounter: TextView? by lazy { view?.findViewById<TextView>(R.id.notes_character_counter) }
        val btnConfirmPhoneNumber: View? by lazy { view?.findViewById<View>(R.id.btn_confirm_phone_number) }
        val motionLayoutPhoneNumber: MotionLayout? by lazy { view?.findViewById<MotionLayout>(R.id.motion_layout_phone_number) }
        val fabBtnAddAddress: View? by lazy { view?.findViewById<View>(R.id.fab_add_address) }
        val btnAddAddress: TextView? by lazy { view?.findViewById<TextView>(R.id.btn_add_address) }
        val etUnitApt: EditText? by lazy { view?.findViewById<EditText>(R.id.et_unit_apt) }
    }

    /**
     * Only street, notes, suite, postal code and phone are read from the fields, while city,
     * country, province and the other properties keep the values of the passed address. A missing
     * field gives the string "null", because toString on a null Editable returns "null".
     */
    fun submitAddress(address: DeliveryAddress) {
        viewHolder.apply {
            onSave(
                address.copy(
                    streetName = etStreetName?.text.toString(),
                    notes = inputDeliveryNotes?.text.toString(),
                    suiteNumber = etUnitApt?.text.toString(),
                    postalCode = inputPostalCode?.text.toString(),
                    phoneNumber = editTextPhoneNumber?.text.toString()
                )
            )
        }
    }

    private fun onSave(address: DeliveryAddress) {
        stateLiveData.value = DeliveryAddressDetailsView.Event.AddAddressToCustomerEvent(address)
    }
}
