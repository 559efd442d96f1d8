/*
 * Defines the state and events of the checkout payment summary under ViewModelContract. The state
 * carries each amount line the summary shows, and the events report tip changes, promo code entry
 * and application, and dismissal back to the model.
 */
package com.lorlalin.shared.features.checkout

import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Amount
import com.lorlalin.shared.data.ui.EcoFeeItem
import com.lorlalin.shared.data.ui.LocationDefaultTip
import com.lorlalin.shared.presentation.widget.PaymentCardInfo
import app.viewmodel.ViewModelContract

interface CheckoutPaymentSummary : ViewModelContract<CheckoutPaymentSummary.CheckoutPaymentSummaryViewState, CheckoutPaymentSummary.CheckoutPaymentSummaryEvent> {
    /**
     * Subtotal and total are non-null while most other amounts are nullable, so every summary
     * state has at least those two values.
     */
    data class CheckoutPaymentSummaryViewState(
        val subtotal: Amount,
        val taxes: List<TaxItem>,
        val total: Amount,
        val meals: Amount?,
        val redeemedAmount: Amount?,
        val isRedeemed: Boolean,
        val needRefresh: Boolean,
        val serviceChange: Amount?,
        val depositChange: Amount?,
        val dineInPaidTips: Amount?,
        val canUseCoupon: Boolean = true,
        val discounts: List<DiscountItem>,
        val canTip: Boolean,
        val canSplitTip: Boolean,
        val tip: TipValue?,
        val restaurantTip: LocationDefaultTip?,
        val chargeTip: Amount?,
        val predefinedTipSectionIndex: Int,
        val outAmount: Amount?,
        val paidAmount: Amount?,
        val checkPayments: List<PaymentCardInfo>?,
        val promoCode: String?,
        val ecoFeeItems: List<EcoFeeItem>?,
        val orderType: OrderType?,
        val showScanCode: Boolean
    ) {
        /**
         * The title is a CharSequence, so a styled span string fits as well as a plain String.
         */
        data class TaxItem(val title: CharSequence, val amount: Amount)
        data class DiscountItem(val title: CharSequence, val amount: Amount)
    }

    sealed class CheckoutPaymentSummaryEvent {
        data class TipChangedEvent(val tip: TipValue) : CheckoutPaymentSummaryEvent()
        data class OnPromoCodeChangedEvent(val couponCode: String) : CheckoutPaymentSummaryEvent()
        data class ApplyPromoCodeEvent(val couponCode: String) : CheckoutPaymentSummaryEvent()
        /**
         * Declared as an object, so every dismissal is the same instance and compares equal.
         */
        object DismissEvent : CheckoutPaymentSummaryEvent()
    }
}
