/*
 * Maps checkout state to the view state of the dine-in banner, and maps the banner's tap to a
 * checkout event. No checkout state yields no view state.
 */
package com.lorlalin.shared.features.checkout.transformer

import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutEvent
import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutState
import com.lorlalin.shared.features.checkout.dine_in.views.DineInScanItemContract.Action
import com.lorlalin.shared.features.checkout.dine_in.views.DineInScanItemContract.Action.IdleAction
import com.lorlalin.shared.features.checkout.dine_in.views.DineInScanItemContract.ViewState
import extensions.isDineInOrderType

class CheckoutBrowseMenuViewTransformer {
    val stateToView : (CheckoutState?) -> ViewState? = fun(checkoutState: CheckoutState?): ViewState? {
      if (checkoutState != null) {
        // The banner is shown only for a dine-in order type when adding dine-in items is enabled.
        return ViewState(isDineInOrderType(checkoutState.orderType) && checkoutState.isAddDineInItemsEnabled)
      } else {
        return null
      }
    }


    val viewEventToStoreEvent : (Action?) -> CheckoutEvent? = fun(event: Action?): CheckoutEvent? {
      return when (event) {
        // The banner's "Browse menu" tap: the dine-in menu, to add items to the table's check.
        is IdleAction -> CheckoutEvent.AddMoreItemsClickedEvent
        // A null action yields no checkout event.
        null -> null
      }
    }
}
