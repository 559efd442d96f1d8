/*
 * Declares the events and states passed through the view-model contract for a checkout location
 * section. Events carry user actions such as toggling curbside or changing the phone number, car
 * info or delivery location. States form a sealed hierarchy with one variant per kind of location.
 * Each variant shares the location, phone and phone-validation fields, so callers can read them
 * without checking which variant they have. The view also exposes its phone view, which may be
 * null.
 */
package com.lorlalin.shared.features.checkout

import android.view.View
import com.lorlalin.shared.data.ui.BeaconData
import com.lorlalin.shared.data.ui.CurbsideData
import com.lorlalin.shared.data.ui.DeliveryAddress
import com.lorlalin.shared.data.ui.Location
import app.viewmodel.ViewModelContract

interface LocationView : ViewModelContract<LocationView.CheckoutState, LocationView.CheckoutEvent> {
    /**
     * Sealed, so the events a view model must handle are limited to the five subclasses below.
     */
    sealed class CheckoutEvent {
        data class CurbsideSwitchClickedEvent(val isCurbsideEnabled: Boolean) : CheckoutEvent()
        data class CarInfoChangeClickedEvent(val curbsideData: CurbsideData?) : CheckoutEvent()
        data class PickupLocationCoordinatesClickedEvent(val location: Location) : CheckoutEvent()
        data class PhoneNumberChangedEvent(val phoneNumber: String) : CheckoutEvent()
        data class DeliveryLocationChangeClickedEvent(val location: Location) : CheckoutEvent()
    }

    /**
     * Being sealed, a when over the state can cover every variant without an else branch.
     */
    sealed class CheckoutState {
        abstract val location: Location?
        abstract val phoneNumber: String?
        abstract val isInputPhoneValid: Boolean?
        abstract val validatePlaceOrderPhoneNumber: Boolean

        /**
         * Singleton used when there is no location; every shared field is null or false.
         */
        object NoLocation : CheckoutState() {
            override val location: Location? = null
            override val phoneNumber: String? = null
            override val validatePlaceOrderPhoneNumber: Boolean = false
            override val isInputPhoneValid: Boolean? = null
        }

        /**
         * Only the delivery variant carries an address, and that address may be null.
         */
        data class DeliveryLocation(
            override val location: Location?,
            override val phoneNumber: String?,
            override val isInputPhoneValid: Boolean?,
            override val validatePlaceOrderPhoneNumber: Boolean,
            val address: DeliveryAddress?
        ) : CheckoutState()

        data class TimeSlotLocation(
            override val location: Location?,
            override val phoneNumber: String?,
            override val isInputPhoneValid: Boolean?,
            override val validatePlaceOrderPhoneNumber: Boolean
        ) : CheckoutState()

        /**
         * Unlike the dine-in variant, the table, check and guest numbers here are non-null
         * strings.
         */
        data class PayCheckPickupLocation(
            override val location: Location?,
            override val phoneNumber: String?,
            override val isInputPhoneValid: Boolean?,
            override val validatePlaceOrderPhoneNumber: Boolean,
            val tableNumber: String,
            val checkNumber: String,
            val guestNumber: String
        ) : CheckoutState()

        /**
         * Every field has a default, so CurbsidePickupLocation() builds an empty curbside state.
         */
        data class CurbsidePickupLocation(
            override val location: Location? = null,
            override val phoneNumber: String? = null,
            override val isInputPhoneValid: Boolean? = null,
            override val validatePlaceOrderPhoneNumber: Boolean = false,
            val curbsideData: CurbsideData? = null
        ) : CheckoutState()

        data class DineInPickupLocation(
            override val location: Location? = null,
            override val phoneNumber: String? = null,
            override val isInputPhoneValid: Boolean? = null,
            override val validatePlaceOrderPhoneNumber: Boolean = false,
            val tableNumber: String? = null,
            val guestNumber: String? = null
        ) : CheckoutState()

        data class ScanAndPayLocation(
            override val location: Location?,
            override val phoneNumber: String?,
            override val isInputPhoneValid: Boolean?,
            override val validatePlaceOrderPhoneNumber: Boolean,
            val beaconData: BeaconData?
        ) : CheckoutState()

        /**
         * Carries both the isCurbsideFlow flag and optional curbside data.
         */
        data class PickupLocation(
            override val location: Location?,
            override val phoneNumber: String?,
            override val isInputPhoneValid: Boolean?,
            override val validatePlaceOrderPhoneNumber: Boolean,
            val isCurbsideFlow: Boolean,
            val curbsideData: CurbsideData?
        ) : CheckoutState()
    }

    /**
     * May return null.
     */
    fun getPhoneView(): View?
}
