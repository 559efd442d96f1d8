package com.lorlalin.shared.features.scan_and_earn.check

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.scan_and_earn.check.views.check.CheckContract

class CheckEventObserver(private val controller: DineInController.Impl) : Observer<CheckContract.CheckViewEvent> {
    override fun onChanged(value: CheckContract.CheckViewEvent?) {
        // A null event throws here.
        val event = value!!
        // Singleton events match by equality; CheckAmountState carries data, so it matches by
        // type. Any other event is ignored.
        when {
            // Idle, active and done states map to scan, dismiss and redeem-click; OnRedeem
            // confirms.
            event == CheckContract.CheckViewEvent.CheckIdleState -> {
                controller.store.onEvent(ScanAndEarnRedeemContract.Event.OnScanEvent)
            }
            event == CheckContract.CheckViewEvent.CheckActiveState -> {
                controller.store.onEvent(ScanAndEarnRedeemContract.Event.OnDismissEvent)
            }
            event == CheckContract.CheckViewEvent.CheckDoneState -> {
                controller.store.onEvent(ScanAndEarnRedeemContract.Event.OnRedeemClickEvent)
            }
            event == CheckContract.CheckViewEvent.OnRedeem -> {
                controller.store.onEvent(ScanAndEarnRedeemContract.Event.OnConfirmEvent)
            }
            event is CheckContract.CheckViewEvent.CheckAmountState -> {
                controller.store.onEvent(ScanAndEarnRedeemContract.Event.OnRedeemAmountManuallyChangedEvent(event.redeemAmount))
            }
        }
    }
}
