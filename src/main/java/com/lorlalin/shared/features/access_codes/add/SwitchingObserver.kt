package com.lorlalin.shared.features.access_codes.add

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.checkout.CheckoutOrderItemListContract
import com.lorlalin.shared.features.checkout.dine_in.kitchen.SendToKitchenDialog
import com.lorlalin.shared.features.checkout.dine_in.kitchen.SendToKitchenEvent
import com.lorlalin.shared.features.migration.flow.childs.PostalCodeFragment
import com.lorlalin.shared.features.order.OrderFlowData
import com.lorlalin.shared.navigation.NavigationRequest

/**
 * One observer class serves many screens. The branch picks the handler, and the receiver must be
 * the type that branch casts to, or the cast throws ClassCastException. The add-payment-method
 * dialog's kind (29) stands in payments/add/ActivityResultObserver.kt.
 * The kinds that no caller selects stand, out of the build, in the *Unselected.kt file beside this one.
 */
class SwitchingObserver(val branch: Int, val receiver: Any?) : Observer<Any?> {
  override fun onChanged(t: Any?) {
    when (branch) {
      0 -> {
        val _this = receiver as AddAccessCodeController.Impl
        // A null effect is ignored. An effect of any other subclass throws
        // NoWhenBranchMatchedException.
        val state = t as AddAccessCodeContract.Effect?
        if (state != null) {
          if (state is AddAccessCodeContract.Effect.ErrorEffect) {
            _this.outputProvider.listener(AddAccessCodeController.Output.Error(state.message))
          } else if (state is AddAccessCodeContract.Effect.FinishedEffect) {
            _this.outputProvider.listener(AddAccessCodeController.Output.Dismiss)
          } else if (state is AddAccessCodeContract.Effect.AccessCodesAddedEffect) {
            _this.outputProvider.listener(AddAccessCodeController.Output.OnAccessCodeAdded(state.accessCodes))
          } else {
            throw NoWhenBranchMatchedException()
          }
        }
      }
      2 -> {
        val _this = receiver as SendToKitchenDialog
        val it = t as CheckoutOrderItemListContract.CheckoutOrderItemEvent?
        val X = _this.viewModel
        if (it is CheckoutOrderItemListContract.CheckoutOrderItemEvent.CustomizeItemClickedEvent) {
          _this.router.navigateForResultWithLauncher(_this.navigator, NavigationRequest(
            OrderFlowData.DineInOrderUpdateOrderMenuItemFlowData::class.java, OrderFlowData.DineInOrderUpdateOrderMenuItemFlowData(
              X.basket?.location?.id ?: -1, it.orderItem.description)), _this.secondIntentLauncher)
        } else if (it is CheckoutOrderItemListContract.CheckoutOrderItemEvent.RemoveItemClickedEvent) {
          X.handleEvent(SendToKitchenEvent.OnRemoveMenuItemEvent(it.orderItem))
        } else if (it is CheckoutOrderItemListContract.CheckoutOrderItemEvent.ReorderCheckItemClickedEvent) {
          X.handleEvent(SendToKitchenEvent.OnReorderMenuItemEvent(it.orderItem))
        } else if (it is CheckoutOrderItemListContract.CheckoutOrderItemEvent.RedeemPointsStateChangedEvent) {
        }
      }


    }
  }
}

// The names the callers give this class: PostalCodeFragment's page-change effects, the recipe
// item's effects.
typealias SwitchingEventObserver = SwitchingObserver
typealias IndexedObserver = SwitchingObserver
