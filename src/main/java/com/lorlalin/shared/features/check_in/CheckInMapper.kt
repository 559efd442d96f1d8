/*
 * Translates between layers with two lambdas. View effects from the contract become controller
 * effects, and controller inputs become store events, each case carrying its payload fields across
 * unchanged.
 */
package com.lorlalin.shared.features.check_in

import com.lorlalin.shared.features.check_in.CheckInController.CheckInEffect
import com.lorlalin.shared.features.check_in.CheckInController.CheckInInput
import com.lorlalin.shared.features.check_in.CheckInContract.CheckInViewEffect
import com.lorlalin.shared.features.check_in.CheckInContract.CheckInEvent

/**
 * The when is exhaustive over the sealed view effects, so a new view effect fails to compile until
 * it is mapped here; a null effect yields null.
 */
val viewEffectToEffectMapper: (CheckInViewEffect?) -> CheckInEffect? = { effect ->
  when (effect) {
    null -> {
      null
    }
    CheckInViewEffect.NavigateBackViewEffect -> {
      CheckInEffect.NavigateBackEffect
    }
    is CheckInViewEffect.RequestCameraPermissionEffect -> {
      CheckInEffect.RequestPermissionEffect(effect.permission)
    }
    CheckInViewEffect.NavigateHomeViewEffect -> {
      CheckInEffect.NavigateHomeEffect
    }
    is CheckInViewEffect.CheckCameraPermissionEffect -> {
      CheckInEffect.CheckPermissionEffect(effect.permission)
    }
    is CheckInViewEffect.NavigateToCheckInReceiptEffect -> {
      CheckInEffect.NavigateToReceiptEffect(effect.tableOrder, effect.customerName)
    }
    is CheckInViewEffect.NavigateToOrderReceiptViewEffect -> {
      CheckInEffect.NavigateToOrderReceiptEffect(effect.tableOrder, effect.restaurantId, effect.restaurant, effect.nextFlowData)
    }
    is CheckInViewEffect.ShowErrorViewEffect -> {
      CheckInEffect.ErrorEffect(effect.message)
    }
    CheckInViewEffect.CloseViewEffect -> {
      CheckInEffect.CloseEffect
    }
  }
}

/**
 * A null input maps to null. Each other input maps to one event, and the permission status input
 * passes its permission and isAllowed flag through.
 */
val inputToEventMapper: (CheckInInput?) -> CheckInEvent? = { input ->
  when (input) {
    is CheckInInput.OnInitInput -> {
      // This input has no store event; mapping it always throws.
      null!!
    }
    CheckInInput.OnRefreshInput -> {
      CheckInEvent.OnBackEvent
    }
    CheckInInput.OnBackInput -> {
      CheckInEvent.OnCloseEvent
    }
    null -> {
      null
    }
    is CheckInInput.PermissionStatusInput -> {
      CheckInEvent.PermissionStatusEvent(input.permission, input.isAllowed)
    }
  }
}
