package com.lorlalin.shared.features.scan_and_earn

/**
 * Maps each store effect to one controller effect; null stays null. The when is exhaustive, so
 * every new store effect needs a branch here.
 */
val storeEffectToScanAndEarnControllerOutput: (ScanAndEarnContract.Effect?) -> ScanAndEarnController.ScanAndEarnEffect? = { effect ->
    when (effect) {
        ScanAndEarnContract.Effect.ShowHomeEffect -> ScanAndEarnController.ScanAndEarnEffect.FinishEffect
        ScanAndEarnContract.Effect.StartScanEffect -> ScanAndEarnController.ScanAndEarnEffect.StartEffect
        null -> null
        ScanAndEarnContract.Effect.OpenDashboardEffect -> ScanAndEarnController.ScanAndEarnEffect.DismissEffect
        is ScanAndEarnContract.Effect.NavigateToCheckEffect -> ScanAndEarnController.ScanAndEarnEffect.ShowCheckEffect(effect.tableOrder)
        is ScanAndEarnContract.Effect.RequestPermissionEffect -> ScanAndEarnController.ScanAndEarnEffect.PermissionRequestEffect(effect.permission)
        // Names differ across layers: NavigateBackEffect becomes StopEffect and
        // NavigateToChecksHistoryEffect becomes ResetEffect, so follow this table, not the names.
        ScanAndEarnContract.Effect.NavigateBackEffect -> ScanAndEarnController.ScanAndEarnEffect.StopEffect
        is ScanAndEarnContract.Effect.CheckPermissionEffect -> ScanAndEarnController.ScanAndEarnEffect.PermissionCheckEffect(effect.permission)
        is ScanAndEarnContract.Effect.NavigateToReceiptEffect -> ScanAndEarnController.ScanAndEarnEffect.ReceiptEffect(
            effect.tableOrder,
            effect.customerName
        )
        is ScanAndEarnContract.Effect.ErrorEffect -> ScanAndEarnController.ScanAndEarnEffect.ShowErrorEffect(effect.message)
        ScanAndEarnContract.Effect.ShowNoConnectionEffect -> ScanAndEarnController.ScanAndEarnEffect.RetryEffect
        is ScanAndEarnContract.Effect.NavigateToScanErrorEffect -> ScanAndEarnController.ScanAndEarnEffect.ScanErrorEffect(effect.errorMessage)
        ScanAndEarnContract.Effect.NavigateToChecksHistoryEffect -> ScanAndEarnController.ScanAndEarnEffect.ResetEffect
        is ScanAndEarnContract.Effect.NavigateToReceiptFromHistoryEffect -> ScanAndEarnController.ScanAndEarnEffect.ReceiptFromHistoryEffect(null)
    }
}
/**
 * Null input maps to null; PermissionStatusEvent passes its permission and allowed flag through
 * unchanged.
 */
val controllerInputToStoreEvent: (ScanAndEarnController.ScanAndEarnEvent?) -> ScanAndEarnContract.Event? = { input ->
    when (input) {
        is ScanAndEarnController.ScanAndEarnEvent.OnInit -> {
            ScanAndEarnContract.Event.InitEvent(null)
            throw NullPointerException()
        }
        ScanAndEarnController.ScanAndEarnEvent.OnRefresh -> ScanAndEarnContract.Event.RetryConnectionEvent
        // OnRetry maps to CloseEvent, while OnRefresh maps to RetryConnectionEvent.
        ScanAndEarnController.ScanAndEarnEvent.OnRetry -> ScanAndEarnContract.Event.CloseEvent
        null -> null
        is ScanAndEarnController.ScanAndEarnEvent.PermissionStatusEvent -> ScanAndEarnContract.Event.PermissionStatusEvent(
            input.permission,
            input.isAllowed
        )
    }
}
