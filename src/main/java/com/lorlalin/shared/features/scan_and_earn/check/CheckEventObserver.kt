/*
 * Forwards events from the check view to the dine-in store held by DineInController.Impl, turning
 * each CheckContract.CheckViewEvent into a ScanAndEarnRedeemContract.Event; the observer keeps no
 * state of its own.
 */
package com.lorlalin.shared.features.scan_and_earn.check

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.scan_and_earn.check.views.check.CheckContract

class CheckEventObserver(private val controller: DineInController.Impl) : Observer<CheckContract.CheckViewEvent> {
    override fun onChanged(value: CheckContract.CheckViewEvent) {
        val event = value!!
        // The four object events are matched by equality and the amount-carrying event by type,
        // which smart-casts it so redeemAmount is passed on unchanged; any other event falls
        // through without touching the store.
        when {
            event == CheckContract.CheckViewEvent.CheckIdleState -> {
                controller.dineInStore.handleEvent(ScanAndEarnRedeemContract.Event.OnScanEvent)
            }
            event == CheckContract.CheckViewEvent.CheckActiveState -> {
                controller.dineInStore.handleEvent(ScanAndEarnRedeemContract.Event.OnDismissEvent)
            }
            event == CheckContract.CheckViewEvent.CheckDoneState -> {
                controller.dineInStore.handleEvent(ScanAndEarnRedeemContract.Event.OnRedeemClickEvent)
            }
            event == CheckContract.CheckViewEvent.OnRedeem -> {
                controller.dineInStore.handleEvent(ScanAndEarnRedeemContract.Event.OnConfirmEvent)
            }
            event is CheckContract.CheckViewEvent.OnRedeemAmountManuallyChangedEvent -> {
                controller.dineInStore.handleEvent(ScanAndEarnRedeemContract.Event.OnRedeemAmountManuallyChangedEvent(event.redeemAmount))
            }
        }
    }
}
