/*
 * Maps checkout state to the location view, which has content only for delivery orders, and turns
 * the view's coordinate taps into a flow output. No event goes to the checkout store.
 */
package com.lorlalin.shared.features.checkout.transformer

import android.content.res.Resources
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutState
import com.lorlalin.shared.features.checkout.CheckoutFlow.CheckoutOutput
import com.lorlalin.shared.features.checkout.CheckoutFlow.CheckoutOutput.ShowLocationDetailOutput
import com.lorlalin.shared.features.checkout.LocationView.CheckoutEvent as LocationViewEvent
import com.lorlalin.shared.features.checkout.LocationView.CheckoutEvent.PickupLocationCoordinatesClickedEvent
import com.lorlalin.shared.features.checkout.LocationView.CheckoutState as LocationViewState

class CheckoutDeliveryLocationViewTransformer(resources: Resources?) {
    val stateToView : (CheckoutState?) -> LocationViewState = fun(checkoutState: CheckoutState?): LocationViewState {
      val locationState = checkoutState?.locationState
      // A null state, a null location state, or any order type other than delivery gives
      // NoLocation.
      if (checkoutState == null || locationState == null || locationState.orderType != OrderType.DeliveryOrder) {
        return LocationViewState.NoLocation
      } else {
        // Besides the location and delivery address, the view gets the phone number and both phone
        // validation flags.
        return LocationViewState.DeliveryLocation(locationState.location,
            checkoutState.phoneNumber,
            checkoutState.isInputPhoneValid,
            checkoutState.validatePlaceOrderPhoneNumber,
            locationState.deliveryAddress)
      }
    }

    val viewEventToOutput : (LocationViewEvent?) -> CheckoutOutput? = fun(event: LocationViewEvent?): CheckoutOutput? {
      // Only a coordinates tap yields output, which opens the location detail for the event's
      // location. Any other event, or a null one, yields null.
      if (event is PickupLocationCoordinatesClickedEvent) {
        return ShowLocationDetailOutput(event.location)
      } else {
        return null
      }
    }
}
