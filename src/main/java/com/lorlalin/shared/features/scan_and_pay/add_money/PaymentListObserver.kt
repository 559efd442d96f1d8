package com.lorlalin.shared.features.scan_and_pay.add_money

import androidx.lifecycle.Observer
import com.lorlalin.shared.presentation.widget.PaymentListView

/**
 * Here the target is another observer. Payment list events are translated into add-money view
 * events and passed on to it (kind 6 of registration/signup/SignUpObserver, moved here): the empty
 * list's add button becomes the event the transformer turns into ReturnToStart (the
 * add-payment-method dialog), changing the card the one it turns into the payment method selection.
 */
class PaymentListObserver(
    val target: Observer<AddMoneyContract.AddMoneyEvent>
) : Observer<PaymentListView.PaymentListEvent> {
    override fun onChanged(value: PaymentListView.PaymentListEvent) {
        when (value) {
            PaymentListView.PaymentListEvent.EmptyEvent -> {
                target.onChanged(AddMoneyContract.AddMoneyEvent.BackPressedEvent)
            }
            is PaymentListView.PaymentListEvent.ChangePaymentMethodClickedEvent -> {
                target.onChanged(AddMoneyContract.AddMoneyEvent.PayClickedEvent)
            }
            else -> {}
        }
    }
}
