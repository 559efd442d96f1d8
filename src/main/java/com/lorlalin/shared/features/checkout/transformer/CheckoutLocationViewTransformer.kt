/*
 * Turns checkout store state into the location section's view state, and routes that section's UI
 * events either to the checkout store or out to the checkout flow. stateToView picks a view
 * variant from the order type on the location state and copies the shared phone fields into each
 * variant. viewEventToStoreEvent and viewEventToOutput split the events between them: each
 * non-null event gets a result from exactly one of the two, so a caller must run both to handle
 * every event.
 */
package com.lorlalin.shared.features.checkout.transformer

import com.lorlalin.shared.features.checkout.CheckoutContract
import android.content.res.Resources
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.features.checkout.CheckoutFlow.CheckoutOutput
import com.lorlalin.shared.features.checkout.CheckoutFlow.CheckoutOutput.ShowCurbsideOutput
import com.lorlalin.shared.features.checkout.CheckoutFlow.CheckoutOutput.ShowLocationDetailOutput
import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutState
import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutEvent.CurbsideSwitchClickedEvent as OnCurbsideSwitchClickedEvent
import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutEvent.DeliveryLocationChangeClickedEvent as OnLocationChangeClickedEvent
import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutEvent.PhoneNumberChangedEvent as OnPhoneChangedEvent
import com.lorlalin.shared.features.checkout.LocationView.CheckoutEvent
import com.lorlalin.shared.features.checkout.LocationView.CheckoutEvent.CarInfoChangeClickedEvent
import com.lorlalin.shared.features.checkout.LocationView.CheckoutEvent.CurbsideSwitchClickedEvent
import com.lorlalin.shared.features.checkout.LocationView.CheckoutEvent.DeliveryLocationChangeClickedEvent
import com.lorlalin.shared.features.checkout.LocationView.CheckoutEvent.PhoneNumberChangedEvent
import com.lorlalin.shared.features.checkout.LocationView.CheckoutEvent.PickupLocationCoordinatesClickedEvent
import com.lorlalin.shared.features.checkout.LocationView.CheckoutState as LocationViewState
import com.lorlalin.shared.features.checkout.LocationView.CheckoutState.DeliveryLocation
import com.lorlalin.shared.features.checkout.LocationView.CheckoutState.NoLocation
import com.lorlalin.shared.features.checkout.LocationView.CheckoutState.PayCheckPickupLocation
import com.lorlalin.shared.features.checkout.LocationView.CheckoutState.PickupLocation
import com.lorlalin.shared.features.checkout.LocationView.CheckoutState.ScanAndPayLocation
import com.lorlalin.shared.features.checkout.LocationView.CheckoutState.TimeSlotLocation

class CheckoutLocationViewTransformer(resources: Resources) {

    /**
     * A null source, locationState or orderType falls to the final else and gives null, as does
     * any order type not matched here. Reaching a matched branch means source and locationState
     * were read as non-null, which is what the !! calls rely on.
     */
    val stateToView: (CheckoutState?) -> LocationViewState? = { source ->
        when (source?.locationState?.orderType) {

            OrderType.DeliveryOrder  -> {
                with(source!!.locationState!!) {
                    // In effect, delivery is shown when it is enabled or when the phone number
                    // must be validated. For example, isDeliveryEnabled=false with
                    // validatePlaceOrderPhoneNumber=true still gives DeliveryLocation; only both
                    // false gives NoLocation.
                    if (isDeliveryEnabled || (!isDeliveryEnabled && source.validatePlaceOrderPhoneNumber)) {
                        DeliveryLocation(this.location, source.phoneNumber, source.isInputPhoneValid, source.validatePlaceOrderPhoneNumber, this.deliveryAddress)
                    } else {
                        NoLocation
                    }
                }
            }

            OrderType.InRestaurantTableOrder -> {
                // Table orders show a location only for pay-check orders. Null table, check or
                // guest numbers are passed on as empty strings.
                if (source!!.isPayCheck) {
                    with(source.locationState!!) {
                        PayCheckPickupLocation(
                            location, source.phoneNumber, source.isInputPhoneValid,
                            source.validatePlaceOrderPhoneNumber,
                            tableNumber ?: "", checkNumber ?: "", guestNumber ?: ""
                        )
                    }
                } else {
                    NoLocation
                }
            }

            OrderType.InRestaurantQuickOrder -> {
                // Quick orders never use the curbside flow
                PickupLocation(
                    source!!.locationState!!.location, source.phoneNumber, source.isInputPhoneValid, source.validatePlaceOrderPhoneNumber,
                    false, null
                )
            }

            // Take-out is the only branch that forwards the stored curbside flag and curbside data
            // into PickupLocation.
            OrderType.TakeOutOrder -> {
                with(source!!.locationState!!) {
                    PickupLocation(
                        location, source.phoneNumber, source.isInputPhoneValid, source.validatePlaceOrderPhoneNumber,
                        isCurbsideFlow, curbsideData
                    )
                }
            }
            
            // Time-slot orders carry only the location and phone fields, with no curbside or
            // beacon data.
            OrderType.TimeSlotOrder -> {
                with(source!!.locationState!!) {
                    TimeSlotLocation(
                        location, source.phoneNumber, source.isInputPhoneValid, source.validatePlaceOrderPhoneNumber
                    )
                }
            }
            // Scan-and-pay adds the location state's beaconData to the common fields.
            OrderType.ScanAndPayOrder -> {
                with(source!!.locationState!!) {
                    ScanAndPayLocation(
                        location,source.phoneNumber, source.isInputPhoneValid, source.validatePlaceOrderPhoneNumber, beaconData
                    )
                }
            }
            else -> null
        }
    }



    /**
     * Coordinate clicks and car-info clicks give null here because viewEventToOutput handles them.
     * The when has no else, so the compiler forces a new event type to be mapped here.
     */
    val viewEventToStoreEvent: (CheckoutEvent?) -> CheckoutContract.CheckoutEvent? = { source ->
        when (source) {
            is PhoneNumberChangedEvent       -> OnPhoneChangedEvent(source.phoneNumber)
            is DeliveryLocationChangeClickedEvent -> OnLocationChangeClickedEvent(source.location)
            is PickupLocationCoordinatesClickedEvent,
            is CarInfoChangeClickedEvent     -> null
            is CurbsideSwitchClickedEvent    -> OnCurbsideSwitchClickedEvent(source.isCurbsideEnabled)
            null                             -> null
        }
    }
    /**
     * Coordinate clicks leave the flow as a location-detail output, and car-info clicks leave it
     * as a curbside output carrying the event's curbsideData. Every other event maps to null.
     */
    val viewEventToOutput: (CheckoutEvent?) -> CheckoutOutput? = { source ->
        when (source) {
            is PickupLocationCoordinatesClickedEvent -> ShowLocationDetailOutput(source.location)
            is CarInfoChangeClickedEvent -> ShowCurbsideOutput(source.curbsideData)

            is PhoneNumberChangedEvent,
            is CurbsideSwitchClickedEvent,
            is DeliveryLocationChangeClickedEvent,
            null -> null
        }
    }
}
