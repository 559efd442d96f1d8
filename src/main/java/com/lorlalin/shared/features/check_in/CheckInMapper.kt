package com.lorlalin.shared.features.check_in

/**
 * A null effect maps to null. Every other view effect maps one-to-one to a controller effect.
 */
val storeEffectToScanAndEarnControllerOutput: (CheckInViewEffect?) -> CheckInEffect? = { effect ->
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
      CheckInEffect.NavigateToOrderReceiptEffect(effect.tableOrder, effect.restaurantId, effect.location, effect.flowData)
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
 * A null input maps to null. OnInitInput must never reach this mapper.
 */
val controllerInputToStoreEvent: (CheckInInput?) -> CheckInEvent? = { input ->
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
      CheckInEvent.PermissionStatusEvent(input.permission, input.granted)
    }
  }
}
