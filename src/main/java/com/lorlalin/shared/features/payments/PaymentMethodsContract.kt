/*
 * Defines the payment methods screen's contract: the events a view can send to its view model and
 * the single state it renders, tied together through ViewModelContract. The state defaults
 * describe a loading screen with no items and no selection, the credit card button shown and Done
 * enabled.
 */
package com.lorlalin.shared.features.payments

import app.viewmodel.ViewModelContract
import com.lorlalin.shared.features.payments.PaymentMethodItem
import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.presentation.text.TextMessage

interface PaymentMethodsContract :
    ViewModelContract<PaymentMethodsContract.PaymentMethodsState, PaymentMethodsContract.Event> {

    sealed class Event {
        object ReloadEvent : Event()
        object BackEvent: Event()
        object RetryEvent: Event()
        data class DoneClickedEvent(val isOk: Boolean): Event()
        object AddCardClickedEvent: Event()
        /**
         * Both fields have defaults, so the event can be built with no arguments, giving actionId
         * 0 and no payment method.
         */
        data class PaymentMethodActionClickedEvent(
            val actionId: Int = 0,
            val paymentMethod: PaymentMethod? = null
        ) : Event()

        data class PaymentMethodClickedEvent(
            val paymentMethod: PaymentMethod
        ) : Event()
    }

    data class PaymentMethodsState(
        val isLoading: Boolean = true,
        val listItems: List<PaymentMethodItem> = emptyList(),
        val selectedIds: Set<String> = emptySet(),

        val bannerMessage: TextMessage? = null,

        val isGuest: Boolean = false,
        val isShownAddGiftCardBtn: Boolean = false,
        val isShownAddCreditCardBtn: Boolean = true,
        val isDoneBtnEnabled: Boolean = true,
        val btnDoneTitle: String? = null
    )
}
