/*
 * Maps checkout state to the additional-notes view, and maps the view's notes edits to checkout
 * events. The field's visibility and length limit come from the location's order notes length
 * setting for the current order type. The field is disabled while checkout is loading, and the
 * view sends no flow output.
 */
package com.lorlalin.shared.features.checkout.transformer

import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.network.model.SettingName
import com.lorlalin.shared.features.checkout.AdditionalNotesContract.AdditionalNotesEvent
import com.lorlalin.shared.features.checkout.AdditionalNotesContract.AdditionalNotesEvent.OrderNotesChangedEvent
import com.lorlalin.shared.features.checkout.AdditionalNotesContract.CheckoutAdditionalNotesViewState as AdditionalNotesViewState
import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutEvent
import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutEvent.AdditionalNotesChangedEvent
import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutState
import com.lorlalin.shared.features.checkout.CheckoutFlow.CheckoutOutput

class CheckoutAdditionalNotesViewTransformer {
    val stateToView : (CheckoutState?) -> AdditionalNotesViewState = fun(checkoutState: CheckoutState?): AdditionalNotesViewState {
      val locationState = checkoutState?.locationState
      val location = locationState?.location
      // A missing setting hides the notes; an unparseable one falls back to 2048.
      val orderNotesLengthValue = if (locationState == null || location == null || locationState.orderType == OrderType.ScanAndPayOrder) {
        0
      } else {
        // For example, a setting of "500" gives a visible field with maxLength 500, while "0" or a
        // negative value also hides it.
        location.findSettingValue(SettingName.OrderNotesLength, locationState.orderType)?.let { it.toIntOrNull() ?: 2048 } ?: 0
      }

      return AdditionalNotesViewState(isVisible = orderNotesLengthValue > 0,
          maxLength = orderNotesLengthValue,
          isEnabled = checkoutState != null && !checkoutState.isLoading)
    }

    val viewEventToStoreEvent : (AdditionalNotesEvent?) -> CheckoutEvent? = fun(event: AdditionalNotesEvent?): CheckoutEvent? {
      return when (event) {
        is OrderNotesChangedEvent -> AdditionalNotesChangedEvent(event.notes)
        // A null event yields no checkout event.
        null -> null
      }
    }

    val viewEventToOutput : (AdditionalNotesEvent) -> CheckoutOutput? = fun(event: AdditionalNotesEvent): CheckoutOutput? {
      // This view produces no flow output.
      return null
    }
}
