package com.lorlalin.shared.features.access_codes.list

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.giftcard.view.SendGiftView
import com.lorlalin.shared.presentation.widget.PaymentListView
import com.lorlalin.shared.presentation.widget.PaymentListView.PaymentListEvent.AddMoneyClickedEvent
import com.lorlalin.shared.presentation.widget.PaymentListView.PaymentListEvent.ChangePaymentMethodClickedEvent
import com.lorlalin.shared.presentation.widget.PaymentListView.PaymentListEvent.OnPayWithAppClickedEvent
import com.lorlalin.shared.presentation.widget.PaymentListView.PaymentListEvent.PaymentAmountChangedEvent
import com.lorlalin.shared.presentation.widget.PaymentListView.PaymentListEvent.RegisterCardClickedEvent
import com.lorlalin.shared.presentation.widget.PaymentListView.PaymentListEvent.RemovePaymentMethodClickedEvent

/**
 * Routes one LiveData value to one of many targets, chosen by caseIndex. Each case casts target
 * and value to its own types, so an index paired with the wrong target or value type fails with a
 * ClassCastException on the first emission. Indices without a branch do nothing.
 * The kinds that no caller selects stand, out of the build, in the *Unselected.kt file beside this one.
 */
class SwitchingObserver(
    val caseIndex: Int,
    val target: Any?,
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (caseIndex) {
            0 -> {
                val obj = target as AccessCodeListView
                // Only accessCodes and isLoading are copied into the view's own ViewState. Other
                // fields of the contract state never reach the view.
                val vs = value as AccessCodeListContract.ViewState
                obj.render(
                    model = AccessCodeListView.ViewState(
                        accessCodeList = vs.accessCodes,
                        isLoading = vs.isLoading,
                    ),
                )
            }
            4 -> {
                val receiver = target as SendGiftView.SendGiftViewImpl
                val i = value as PaymentListView.PaymentListEvent?
                when {
                    // EmptyEvent dismisses the gift view and ChangePaymentMethodClickedEvent sends
                    // BackEvent. The other payment events and null produce no view event here.
                    i == PaymentListView.PaymentListEvent.EmptyEvent ->
                        receiver.sendEvent(SendGiftView.ViewEvent.DismissEvent)
                    i is ChangePaymentMethodClickedEvent -> {
                        receiver.sendEvent(SendGiftView.ViewEvent.BackEvent)
                    }
                    i is PaymentAmountChangedEvent -> {
                    }
                    i is RemovePaymentMethodClickedEvent -> {
                    }
                    i is AddMoneyClickedEvent -> {
                    }
                    i is OnPayWithAppClickedEvent -> {
                    }
                    i is RegisterCardClickedEvent -> {
                    }
                }
            }
        }
    }
}

// The name the plain item-details screen gives this class (its toolbar events, kind 18).
typealias IndexedObserver = SwitchingObserver

// The name the access-code list controller gives this class (its view state, kind 0).
typealias ViewStateObserver = SwitchingObserver
