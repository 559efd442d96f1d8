package com.lorlalin.shared.features.scan_and_pay.auto_reload

import androidx.lifecycle.Observer
import com.lorlalin.shared.presentation.widget.PaymentListView

/**
 * Passes payment list events on to the auto-reload view's observer (kind 8 of
 * registration/reset/childs/FragmentChangeObserver, moved here): an empty list asks for the
 * payment methods again (RetryClickedEvent), a change of card opens the selection
 * (CancelRequestedEvent, which the view model answers with OnPaymentMethodChangeEffect).
 */
class PaymentListObserver(
    val target: Observer<SetupAutoReloadView.AutoReloadEvent>
) : Observer<PaymentListView.PaymentListEvent> {
    override fun onChanged(value: PaymentListView.PaymentListEvent) {
        when (value) {
            PaymentListView.PaymentListEvent.EmptyEvent -> target.onChanged(SetupAutoReloadView.AutoReloadEvent.RetryClickedEvent)
            is PaymentListView.PaymentListEvent.ChangePaymentMethodClickedEvent -> target.onChanged(SetupAutoReloadView.AutoReloadEvent.CancelRequestedEvent)
            else -> {}
        }
    }
}
