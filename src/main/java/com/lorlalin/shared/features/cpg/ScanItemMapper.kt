/*
 * Holds two function values that translate between the scan screen's contract and the order list
 * store's contract. One turns screen events into store events, and the other turns store effects
 * back into screen effects. Each pairing is fixed by its when branch. Values such as the
 * permission, scanned string, item, restaurant id and message are passed across as they are.
 */
package com.lorlalin.shared.features.cpg

import com.lorlalin.shared.features.order.list.OrderListContract2

/**
 * With no else branch this when must cover every ScanItemEvent case, so a new subtype needs a
 * branch here; for example, OnCodeScanned("123") becomes FindItemEvent("123").
 */
val controllerInputToStoreEvent: (ScanItemContract.ScanItemEvent?) -> OrderListContract2.Event? =
    f@{ input: ScanItemContract.ScanItemEvent? ->
        when(input) {
            is ScanItemContract.ScanItemEvent.OnPermissionAllowedEvent -> OrderListContract2.Event.OnCameraPermissionAllowedEvent(input.permission)
            is ScanItemContract.ScanItemEvent.OnPermissionDeniedEvent -> OrderListContract2.Event.OnCameraPermissionDeniedEvent(input.permission)
            is ScanItemContract.ScanItemEvent.PermissionStatusEvent -> OrderListContract2.Event.PermissionStatusEvent(input.permission, input.isAllowed)
            is ScanItemContract.ScanItemEvent.OnCodeScanned -> OrderListContract2.Event.FindItemEvent(input.scannedString)
            is ScanItemContract.ScanItemEvent.OnCancelled -> OrderListContract2.Event.CloseClickedEvent
            is ScanItemContract.ScanItemEvent.Dismissed -> OrderListContract2.Event.ScreenOpenedEvent
            is ScanItemContract.ScanItemEvent.ShowReviewClicked -> OrderListContract2.Event.OrderSummaryClicked
            // A null event maps to null, so callers must allow for there being no store event.
            null -> null
        }
    }

/**
 * Only the listed effects produce a screen effect, and any other OrderListContract2.Effect falls
 * to else and yields null; for example, ErrorEffect(message) becomes Error carrying the same
 * message.
 */
val storeEffectToScanAndEarnControllerOutput: (OrderListContract2.Effect) -> ScanItemContract.ScanItemEffect? =
    f@{ input: OrderListContract2.Effect ->
        when(input) {
            is OrderListContract2.Effect.ShowHomeEffect -> ScanItemContract.ScanItemEffect.ClearCart
            is OrderListContract2.Effect.NavigateBackEffect -> ScanItemContract.ScanItemEffect.ShowCamera
            is OrderListContract2.Effect.ShowHistoryEffect -> ScanItemContract.ScanItemEffect.Close
            is OrderListContract2.Effect.ShowSearchEffect -> ScanItemContract.ScanItemEffect.ShowSuccess
            is OrderListContract2.Effect.CheckPermissionEffect -> ScanItemContract.ScanItemEffect.CheckPermissionEffect(input.permission)
            is OrderListContract2.Effect.AddItemToBasketByScanCodeIdEffect -> ScanItemContract.ScanItemEffect.NewScannedItemAddedEffect(input.scanOrderItem)
            is OrderListContract2.Effect.NavigateScanAndPayOrderEffect -> ScanItemContract.ScanItemEffect.NavigateToScanAndPayOrderEffect(input.restaurantId)
            is OrderListContract2.Effect.ShowAllergyEffect -> ScanItemContract.ScanItemEffect.NavigateToCart
            is OrderListContract2.Effect.ErrorEffect -> ScanItemContract.ScanItemEffect.Error(input.message)
            is OrderListContract2.Effect.ShowCurbsideEffect -> ScanItemContract.ScanItemEffect.ShowTutorial
            is OrderListContract2.Effect.ShowHelpEffect -> ScanItemContract.ScanItemEffect.ShowLoading
            else -> null
        }
    }
