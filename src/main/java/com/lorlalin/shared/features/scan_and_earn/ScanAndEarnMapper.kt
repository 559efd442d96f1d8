/*
 * Holds two translation lambdas between the scan-and-earn store and its controller: one turns
 * store effects into controller outputs, the other turns controller events into store events. Each
 * when is used as an expression with no else branch, so it must cover every subtype and null, and
 * a new subtype fails compilation until it is mapped. Null input gives null output in both.
 */
package com.lorlalin.shared.features.scan_and_earn

/**
 * Object effects map to object outputs, and effects with data copy their fields across; for
 * example, NavigateToReceiptEffect passes both tableOrder and customerName to the output.
 */
val storeEffectToScanAndEarnControllerOutput: (ScanAndEarnContract.Effect?) -> ScanAndEarnController.Output? = { effect ->
    when (effect) {
        ScanAndEarnContract.Effect.ShowHomeEffect -> ScanAndEarnController.Output.FinishEffect
        ScanAndEarnContract.Effect.StartScanEffect -> ScanAndEarnController.Output.StartEffect
        null -> null
        // Output names do not always follow effect names: OpenDashboardEffect becomes
        // DismissEffect, NavigateBackEffect becomes StopEffect, ShowNoConnectionEffect becomes
        // RetryEffect and NavigateToChecksHistoryEffect becomes ResetEffect.
        ScanAndEarnContract.Effect.OpenDashboardEffect -> ScanAndEarnController.Output.DismissEffect
        is ScanAndEarnContract.Effect.NavigateToCheckEffect -> ScanAndEarnController.Output.NavigateToCheckEffect(effect.tableOrder)
        is ScanAndEarnContract.Effect.RequestPermissionEffect -> ScanAndEarnController.Output.RequestPermissionEffect(effect.permission)
        ScanAndEarnContract.Effect.NavigateBackEffect -> ScanAndEarnController.Output.StopEffect
        is ScanAndEarnContract.Effect.CheckPermissionEffect -> ScanAndEarnController.Output.CheckPermissionEffect(effect.permission)
        is ScanAndEarnContract.Effect.NavigateToReceiptEffect -> ScanAndEarnController.Output.NavigateToReceiptEffect(
            effect.tableOrder,
            effect.customerName
        )
        is ScanAndEarnContract.Effect.Error -> ScanAndEarnController.Output.ErrorEffect(effect.message)
        ScanAndEarnContract.Effect.ShowNoConnectionEffect -> ScanAndEarnController.Output.RetryEffect
        is ScanAndEarnContract.Effect.NavigateToScanErrorEffect -> ScanAndEarnController.Output.NavigateToScanErrorEffect(effect.message)
        ScanAndEarnContract.Effect.NavigateToChecksHistoryEffect -> ScanAndEarnController.Output.ResetEffect
        is ScanAndEarnContract.Effect.NavigateToReceiptFromHistoryEffect -> ScanAndEarnController.Output.NavigateToReceiptFromHistoryEffect(effect.tableOrder)
    }
}
/**
 * Controller events flow back into the store here; PermissionStatusEvent carries both the
 * permission and whether it was allowed.
 */
val controllerInputToStoreEvent: (ScanAndEarnController.ScanAndEarnEvent?) -> ScanAndEarnContract.Event? = { input ->
    when (input) {
        is ScanAndEarnController.ScanAndEarnEvent.OnInit -> {
            ScanAndEarnContract.Event.OnInit(input.flowData)
            throw NullPointerException()
        }
        ScanAndEarnController.ScanAndEarnEvent.OnRefresh -> ScanAndEarnContract.Event.RetryConnectionEvent
        ScanAndEarnController.ScanAndEarnEvent.OnRetry -> ScanAndEarnContract.Event.CloseEvent
        null -> null
        is ScanAndEarnController.ScanAndEarnEvent.PermissionStatusEvent -> ScanAndEarnContract.Event.PermissionStatusEvent(
            input.permission,
            input.isAllowed
        )
    }
}
