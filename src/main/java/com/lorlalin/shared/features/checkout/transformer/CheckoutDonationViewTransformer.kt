/*
 * Maps checkout state to the donation items list, and maps the list's events to checkout events.
 * Without checkout state there is no view state.
 */
package com.lorlalin.shared.features.checkout.transformer

import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutEvent
import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutState
import com.lorlalin.shared.features.checkout.OrderItemsView.OrderItemsEvent
import com.lorlalin.shared.features.checkout.OrderItemsView.State as OrderItemsState

class CheckoutDonationViewTransformer {
    val stateToView : (CheckoutState?) -> OrderItemsState? = fun(checkoutState: CheckoutState?): OrderItemsState? {
      if (checkoutState != null) {
        val orderedItemsState = checkoutState.orderedItemsState
        // The list shows only when there are donation items, and modifying is allowed according to
        // areTotalDonationsMoreThanOne.
        return OrderItemsState(items = orderedItemsState.donationOrderItems,
                isVisible = orderedItemsState.donationOrderItems.isNotEmpty(),
                canModify = orderedItemsState.areTotalDonationsMoreThanOne)
      } else {
        return null
      }
    }

    val viewEventToStoreEvent : (OrderItemsEvent?) -> CheckoutEvent? = fun(event: OrderItemsEvent?): CheckoutEvent? {
      // Each view event maps to one fixed checkout event.
      return when (event) {
        OrderItemsEvent.ModifyItemsEvent -> CheckoutEvent.OnRefreshEvent
        OrderItemsEvent.ToggleItemsEvent -> CheckoutEvent.OnLoginClickedEvent
        // A null event yields no checkout event.
        null -> null
      }
    }
}
