/*
 * Declares the message types for a payment-method screen built on ViewModelContract: the UI sends
 * Event values in, the view model exposes a ViewState snapshot, and one-off Effect values carry
 * results, navigation and errors back out. ViewState is immutable, so updates go through copy.
 */
package com.lorlalin.shared.features.payments

import com.lorlalin.shared.data.dataSource.payments.PaymentsManager
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.features.payments.add.AddPaymentMethodType
import com.lorlalin.shared.presentation.ViewModelContract
import java.util.UUID

interface PaymentsContract : ViewModelContract<PaymentsContract.Event, PaymentsContract.ViewState, PaymentsContract.Effect> {

    sealed class Effect {
        /**
         * All three payloads default to null, so a FinishEffect can carry any subset of methods,
         * calculated payment units and table order.
         */
        data class FinishEffect(val paymentMethods: List<PaymentMethod>? = null, val payments: List<PaymentsManager.CalcPaymentUnit>? = null, val tableOrder: TableOrder? = null): Effect()
        object DismissEffect: Effect()
        object ResetEffect: Effect()

        data class GotoManageCustomerCardEffect(val customerCard: CustomerCard): Effect()
        data class GotoManageNewPaymentMethodEffect(val paymentMethod: PaymentMethod): Effect()
        data class PerformActionOnPaymentMethodEffect(val paymentMethod: PaymentMethod, val actionId: Int): Effect()

        data class ShowConnectionErrorEffect(val exception: ConnectionException): Effect()
        data class ShowServerErrorEffect(val exception: ServerException): Effect()
        /**
         * Accepts any Exception, so it can also carry connection or server exceptions that were
         * not routed to the two more specific effects.
         */
        data class ShowOtherErrorEffect(val exception: Exception): Effect()
        data class OnOrderPaidEffect(val tableOrder: TableOrder) : Effect()
    }

    sealed class Event {
        object ReloadEvent : Event()
        object RetryEvent :Event()
        object BackPressedEvent : Event()
        data class SelectPaymentMethodEvent(val paymentMethod: PaymentMethod) : Event()
        data class PaymentMethodActionEvent(val paymentMethod: PaymentMethod, val actionId: Int): Event()
        object CancelEvent: Event()
        object ConfirmEvent: Event()
        data class FinishEvent(val isOk: Boolean) : Event()
        data class PaymentMethodAddedEvent(val type: AddPaymentMethodType, val last4digits: String?) : Event()

        data class ViewCreatedEvent(val flowData: PaymentMethodFlowData) : Event()
    }

    /**
     * ViewState holds this as nullable, so null is a third case distinct from NoBanner.
     */
    sealed class PaymentErrorBannerType() {
        object ErrorBanner: PaymentErrorBannerType()
        object NoBanner: PaymentErrorBannerType()
    }

    data class ViewState(
        val isLoading: Boolean = true,
        val paymentMethods: List<PaymentMethod>? = null,
        val selectedPaymentMethodIds: Set<String> = setOf(),
        val paymentErrorBannerType: PaymentErrorBannerType? = null,
        val isGuest: Boolean = false,
        val isShownGiftCardBtn: Boolean = false,
        val isShownCreditCardBtn: Boolean = true,
        val hasCreditCards: Boolean = false,
        val displayPaymentMethodsCardDefaultIndicator: Boolean = true,
        val flowData: PaymentMethodFlowData? = null,
        val uuid: String = UUID.randomUUID().toString(),
        val btnDoneTitle: String? = null
    ) {
        /**
         * The result is never equal to this state under data-class equality, even when every other
         * field matches, which matters to any consumer that drops equal consecutive states.
         */
        fun reset(): ViewState {
            return this.copy(uuid = UUID.randomUUID().toString())
        }
    }
}
