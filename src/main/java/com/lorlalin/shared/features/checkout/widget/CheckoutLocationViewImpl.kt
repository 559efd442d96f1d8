/*
 * Shows the location part of the checkout screen and turns user actions on it into checkout
 * events. Construction inflates a layout, looks up the optional child views, styles label and
 * value text from attributes, and wires the phone input and curbside switch to send events. Each
 * render call resets shared content and hides the optional rows, then shows only the rows that fit
 * the concrete CheckoutState subtype. The rendering flag is set only during render, so phone text
 * written by render is not reported back as a user edit.
 */
package com.lorlalin.shared.features.checkout.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.ui.Address
import com.lorlalin.shared.features.checkout.LocationView
import com.lorlalin.shared.features.checkout.dialogs.checkoutLocationStyleable
import com.lorlalin.shared.presentation.widget.SectionTitleView
import com.lorlalin.shared.presentation.widget.TextInputLayoutWithWarningView
import com.lorlalin.shared.util.formatters.phone.PhoneFormatter
import com.lorlalin.shared.util.formatters.phone.PhoneFormatterTextWatcher
import com.lorlalin.shared.util.setOnClickAction as clicksTo
import com.lorlalin.shared.util.colorStateList
import com.lorlalin.shared.util.ensureAttribute
import com.lorlalin.shared.util.gone
import com.lorlalin.shared.util.setVisibilityOr
import com.lorlalin.shared.util.visible
import app.wiring.SharedApplication
import widgets.applyChecked
import attributes.AttributeReader
import app.viewmodel.EventSink
import app.viewmodel.LiveEventSink
import app.viewmodel.dispatchEvent

/**
 * Events sent with dispatchEvent go to the delegated LiveEventSink, so callers read the view's
 * output through the EventSink interface.
 */
open class CheckoutLocationViewImpl(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes), LocationView, EventSink<LocationView.CheckoutEvent> by LiveEventSink<LocationView.CheckoutEvent>(0) {
    /**
     * The two-argument constructor used by layout inflation takes its defaults from the
     * mgn_checkoutLocationViewStyle theme attribute, with no default style resource.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.mgn_checkoutLocationViewStyle, 0)

    lateinit var appSettings: AppSettings
    /**
     * Each child reference is nullable because a layout chosen through attributes may leave views
     * out, so every later use goes through a safe call.
     */
    val titleView: SectionTitleView?
    val locationName: TextView?
    val locationAddress: TextView?
    private val curbsideLayout: View?
    private val curbsideSwitch: SwitchCompat?
    private val carInfoLabel: TextView?
    private val carInfoView: TextView?
    val changeAddressButton: View?
    private val changeCarInfoButton: View?
    val locationPin: View?
    private val phoneNumberLabel: TextView?
    private val phoneInput: TextInputLayoutWithWarningView?
    private val tableNumberView: TextView?
    private val checkNumberView: TextView?
    private val guestNumberView: TextView?
    private val beaconNameView: TextView?

    private var rendering = false

    /**
     * This must be assigned before phoneFormatter is first read, or the lateinit read throws.
     */
    lateinit var phoneFormatterModel: PhoneFormatter.PhoneFormatterModel

    /**
     * Built on first access from whatever phoneFormatterModel holds then, and the same instance is
     * reused afterwards.
     */
    val phoneFormatter: PhoneFormatter by lazy { SharedApplication.INSTANCE.serviceFactory.create(phoneFormatterModel) }

    init {
        // Injection runs before anything else in init, because the phone watcher set up below
        // reads phoneFormatter and so phoneFormatterModel.
        SharedApplication.INSTANCE.appComponent.inject(this)
        // A layout named in the attributes replaces view_checkout_location, and either one is
        // inflated straight into this ConstraintLayout.
        View.inflate(context,
            AttributeReader.readLayout(this, attrs) ?: R.layout.view_checkout_location,
            this)

        titleView = findViewById(com.lorlalin.orderon.R.id.title)
        locationName = findViewById(R.id.location_name)
        locationAddress = findViewById(R.id.location_address)
        curbsideLayout = findViewById(R.id.view_checkout_location_curbside_layout)
        curbsideSwitch = findViewById(R.id.view_checkout_location_curbside_switch)
        carInfoLabel = findViewById(R.id.label_car_info)
        carInfoView = findViewById(R.id.car_info)
        changeAddressButton = findViewById(R.id.btn_change_address)
        changeCarInfoButton = findViewById(R.id.btn_change_car_info)
        locationPin = findViewById(R.id.btn_location_pin)
        phoneNumberLabel = findViewById(R.id.label_phone_number)
        phoneInput = findViewById(R.id.input_phone)
        tableNumberView = findViewById(R.id.table_number)
        checkNumberView = findViewById(R.id.check_number)
        guestNumberView = findViewById(R.id.guest_number)
        beaconNameView = findViewById(R.id.view_checkout_location_beacon_name)

        // Indices 0 to 3 of the styleable are read below, and the array must be recycled once all
        // reads are done.
        val a = context.obtainStyledAttributes(attrs, checkoutLocationStyleable, defStyleAttr, defStyleRes)

        // label text appearance
        if (a.hasValue(2)) {
            // The label appearance goes on locationName as well as the two labels, so the location
            // name is styled like a label, not like a value.
            ensureAttribute(a, 2)
            val resId = a.getResourceId(2, DEFAULT_VALUE)
            locationName?.setTextAppearance(resId)
            carInfoLabel?.setTextAppearance(resId)
            phoneNumberLabel?.setTextAppearance(resId)
        }

        // label text color
        if (a.hasValue(3)) {
            // Only applied when the attribute is present, so the layout's own text colors stay
            // otherwise.
            val colorStateList: ColorStateList = colorStateList(a, 3)
            locationName?.setTextColor(colorStateList)
            carInfoLabel?.setTextColor(colorStateList)
            phoneNumberLabel?.setTextColor(colorStateList)
        }

        // value text appearance
        if (a.hasValue(0)) {
            ensureAttribute(a, 0)
            val resId = a.getResourceId(0, DEFAULT_VALUE)
            // The value appearance goes only on the address and car info, the two value texts.
            locationAddress?.setTextAppearance(resId)
            carInfoView?.setTextAppearance(resId)
        }

        // value text color
        if (a.hasValue(1)) {
            val colorStateList: ColorStateList = colorStateList(a, 1)
            locationAddress?.setTextColor(colorStateList)
            carInfoView?.setTextColor(colorStateList)
        }

        // Recycled only after the last index read, since reading a recycled TypedArray is not
        // allowed.
        a.recycle()

        // The watcher is attached only when the input layout exists and has an EditText; otherwise
        // no phone events are ever sent.
        phoneInput?.run {
            val editText = this.editText
            if(editText !=null){
                editText.addTextChangedListener(
                    PhoneFormatterTextWatcher(
                        phoneFormatter = phoneFormatter,
                        editText = editText,
                        onTextChanged = { editable ->
                            val number = editable?.toString().orEmpty()
                            val digits = phoneFormatter.digitsOnly(number)
                            if (!rendering) {
                                // Events carry only digits, for example "(555) 123-4567" becomes
                                // "5551234567" if digitsOnly strips the formatting. They are
                                // skipped while render is writing the field, so setting
                                // state.phoneNumber does not loop back as a change.
                                dispatchEvent(LocationView.CheckoutEvent.PhoneNumberChangedEvent(digits))
                            }
                        }
                    )
                )
            }
        }

        // Toggling the switch sends the new checked value, and the view does not change its own
        // visibility here. Changes to visibility come from the next render.
        curbsideSwitch?.setOnCheckedChangeListener { _, isChecked ->
            dispatchEvent(LocationView.CheckoutEvent.CurbsideSwitchClickedEvent(isChecked))
        }
    }

    /**
     * Returns the phone label, not the input, so a caller that scrolls to or points at the phone
     * field gets the label view.
     */
    override fun getPhoneView(): View? {
        return phoneNumberLabel
    }

    /**
     * Every visibility change below is set again on each call, so what shows depends only on the
     * latest state and not on earlier renders.
     */
    override fun render(state: LocationView.CheckoutState) {
        // Kept true until the end of render so the phone watcher does not report the text assigned
        // below.
        rendering = true
        locationName?.setText(state.location?.name)
        // The name row is visible only for a non-blank name, and a null location counts as blank.
        locationName?.setVisibilityOr(View.GONE, !state.location?.name.isNullOrBlank())
        locationAddress?.setText(state.location?.address?.let { a ->
            Address.toDisplayString(a, 7)
        })

        beaconNameView?.gone()
        // These click handlers use the location from this state, and they are set before the
        // buttons are hidden, so each branch only has to make a button visible again.
        changeAddressButton?.clicksTo { state.location?.let { dispatchEvent(LocationView.CheckoutEvent.DeliveryLocationChangeClickedEvent(it)) } }
        locationPin?.clicksTo { state.location?.let { dispatchEvent(LocationView.CheckoutEvent.PickupLocationCoordinatesClickedEvent(it)) } }
        // Needed because the NoLocation branch hides the whole view, and a later state must show
        // it again.
        this.visible()
        tableNumberView?.gone()
        checkNumberView?.gone()
        guestNumberView?.gone()
        carInfoView?.gone()
        carInfoLabel?.gone()
        curbsideLayout?.gone()
        changeCarInfoButton?.gone()
        changeAddressButton?.gone()
        locationPin?.gone()

        val isPlaceOrderPhoneNumberValid = state.validatePlaceOrderPhoneNumber

        // The same flag controls the label and the input, so the two are either both shown or both
        // hidden.
        phoneNumberLabel?.setVisibilityOr(View.GONE, isPlaceOrderPhoneNumberValid)
        phoneInput?.run {
            this.setVisibilityOr(View.GONE, isPlaceOrderPhoneNumberValid)
            val formattedPhoneNumber = phoneFormatter.format(state.phoneNumber.orEmpty())
            this.text = formattedPhoneNumber
            val isInputPhoneValid = state.isInputPhoneValid
            // Only an explicit false shows an error, so a null validity is treated like true. An
            // empty number gets the "input not valid" message and a non-empty one gets the general
            // phone error.
            if (isInputPhoneValid == false) {
                isErrorEnabled = true
                error = resources.getString(if (state.phoneNumber.isNullOrEmpty()) R.string.mgn_checkout_phone_number_input_not_valid else R.string.mgn_error_msg_phone_not_valid)
            } else {
                isErrorEnabled = false
                error = null
            }
        }

        when(state) {
            is LocationView.CheckoutState.DeliveryLocation -> {
                titleView?.setText(context.getText(R.string.mgn_checkout_delivery_address_label))
                locationName?.gone()
                // Uses state.address and not the location's address. For example street "12 Main
                // St", city "Springfield", blank province and postal "A1B" give "12 Main St,
                // Springfield, A1B". Suite "4" makes it "4-12 Main St, Springfield, A1B", and
                // notes "ring bell" add a second line "Ring bell".
                locationAddress?.text = state.address?.let { address ->
                    var text = listOf(
                        address.streetName,
                        address.city,
                        address.province,
                        address.postalCode
                    ).filterNot { it.isBlank() }
                        .joinToString()
                    if (address.suiteNumber.isNotBlank()) {
                        text = "${address.suiteNumber}-$text"
                    }
                    if (address.notes.isNotBlank()) {
                        text = "$text\n${address.notes.replaceFirstChar { it.uppercaseChar() }}"
                    }
                    text
                }
                locationAddress?.visible()

                changeAddressButton?.visible()
            }
            is LocationView.CheckoutState.PickupLocation -> {
                titleView?.setText(context.getText(R.string.mgn_checkout_pickup_location_label))
                locationPin?.visible()
                // The curbside toggle row shows only when the location allows curbside, and a null
                // location hides it.
                curbsideLayout?.setVisibilityOr(View.GONE, state.location?.isCurbsideEnabled() ?: false)
                val isCurbside = state.isCurbsideFlow
                // The switch state comes from the state, so it matches isCurbsideFlow and not the
                // user's last tap.
                curbsideSwitch?.applyChecked(isCurbside)
                // Car info, its label and its edit button are shown only in the curbside flow.
                // Otherwise they stay GONE.
                carInfoView?.setVisibilityOr(View.GONE, isCurbside)
                carInfoLabel?.setVisibilityOr(View.GONE, isCurbside)
                changeCarInfoButton?.setVisibilityOr(View.GONE, isCurbside)

                if (isCurbside) {
                    titleView?.setText(context.getText(R.string.mgn_checkout_curbside_pickup_location_label))
                    // Blank or null parts are dropped, so plate "ABC1" with make "Red Civic" and
                    // no details gives "ABC1, Red Civic". With no curbside data the text is null.
                    carInfoView?.text =
                        state.curbsideData?.let {
                            listOf(
                                it.carPlateNumber,
                                it.carMakeAndColor,
                                it.otherDetails
                            ).filter { !it.isNullOrBlank() }.joinToString()
                        }

                    locationAddress?.setText(state.location?.address?.let { a ->
                        Address.toDisplayString(a, 7)
                    })

                    changeCarInfoButton?.clicksTo {
                        // Passes the current curbside data so the editor can start from the
                        // existing values.
                        dispatchEvent(LocationView.CheckoutEvent.CarInfoChangeClickedEvent(state.curbsideData))
                    }
                }
            }
            is LocationView.CheckoutState.CurbsidePickupLocation -> {
                // This branch always shows the car rows and the curbside row, without looking at
                // any flag.
                titleView?.setText(context.getText(R.string.mgn_checkout_curbside_pickup_location_label))
                carInfoView?.visible()
                carInfoView?.text =
                    state.curbsideData?.let {
                        listOf(
                            it.carPlateNumber, it.carMakeAndColor,
                            it.otherDetails
                        ).filter { !it.isNullOrBlank() }.joinToString()
                    }
                carInfoLabel?.visible()
                curbsideLayout?.visible()
                locationAddress?.setText(state.location?.address?.let { a ->
                    Address.toDisplayString(a, 7)
                })
                changeCarInfoButton?.visible()
                locationPin?.visible()

                changeCarInfoButton?.clicksTo {
                    // Unlike PickupLocation, this branch passes null instead of the current car
                    // data.
                    dispatchEvent(LocationView.CheckoutEvent.CarInfoChangeClickedEvent(null))
                }
            }
            is LocationView.CheckoutState.TimeSlotLocation -> {
                titleView?.setText(context.getText(R.string.mgn_checkout_time_slot_order_location_title))
                locationPin?.visible()
            }
            is LocationView.CheckoutState.PayCheckPickupLocation -> {
                titleView?.setText(context.getText(R.string.mgn_paycheck_pickup_location_title))
                locationPin?.visible()
                // The table row is shown only for a non-blank table number. The check number row
                // below has no such check and is always shown.
                if (!state.tableNumber.isNullOrBlank()) {
                    tableNumberView?.visible()
                    tableNumberView?.text =
                        String.format(resources.getString(R.string.mgn_paycheck_pickup_location_table_number),
                            state.tableNumber)
                } else {
                    tableNumberView?.gone()
                }

                checkNumberView?.visible()
                checkNumberView?.text =
                    String.format(resources.getString(R.string.mgn_paycheck_pickup_location_check_number),
                        state.checkNumber)

                if (!state.guestNumber.isNullOrBlank()) {
                    guestNumberView?.visible()
                    guestNumberView?.text =
                        String.format(resources.getString(R.string.mgn_paycheck_pickup_location_guest_number),
                            state.guestNumber)
                } else {
                    guestNumberView?.gone()
                }
            }
            is LocationView.CheckoutState.DineInPickupLocation -> {
                titleView?.setText(context.getText(R.string.mgn_dine_in_pickup_location_title))
                locationPin?.visible()
            }
            is LocationView.CheckoutState.ScanAndPayLocation -> {
                titleView?.setText(context.getText(R.string.mgn_checkout_pickup_location_label))
                // The beacon row shows only when beacon data exists, and its text is the formatted
                // beacon name.
                state.beaconData?.let { beaconData ->
                    beaconNameView?.run {
                        visible()
                        text = String.format(
                            resources.getString(R.string.mgn_chekout_checkout_location_beacon_name_label), beaconData.name
                        )
                    }
                } ?: beaconNameView?.gone()
            }
            is LocationView.CheckoutState.NoLocation -> {
                // Hides this whole view. The visible() call near the start of render shows it
                // again on the next non-empty state.
                gone()
            }
        }
        // Cleared only after all fields are set, so later user edits to the phone field are
        // reported again.
        rendering = false
    }

    companion object {
        /**
         * Used as the fallback resource id, and read only after hasValue has confirmed the
         * attribute is present.
         */
        private const val DEFAULT_VALUE = 0
    }
}
