/*
 * Declares the loyalty and promo-code part of checkout as a view-model contract, typed by its
 * nested view state and event classes. The view sends LoyaltyEvent values, promo codes can also be
 * sent through the input function, and refresh is declared without any behaviour here.
 */
package com.lorlalin.shared.features.checkout

import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.PaymentMethod
import app.viewmodel.ViewModelContract

interface CheckoutLoyaltyContract :
    ViewModelContract<CheckoutLoyaltyContract.CheckoutLoyaltyViewState, CheckoutLoyaltyContract.LoyaltyEvent> {

    /**
     * Takes LoyaltyInput values through a function property, a second path beside the events; its
     * only subtype carries a coupon code, like ApplyPromoCodeEvent.
     */
    val input: (LoyaltyInput) -> Unit

    fun refresh()

    /**
     * Amounts arrive as Double and coupon codes as String, while the object cases carry no data.
     */
    sealed class LoyaltyEvent {
        data class ToggleLoyaltyEvent(val isChecked: Boolean) : LoyaltyEvent()
        data class RedeemAmountManualEvent(val amount: Double) : LoyaltyEvent()
        data class RedeemAmountDoneEvent(val amount: Double) : LoyaltyEvent()
        data class PromoCodeChangedEvent(val couponCode: String) : LoyaltyEvent()
        data class ApplyPromoCodeEvent(val couponCode: String) : LoyaltyEvent()
        object ResetLoyaltyEvent : LoyaltyEvent()
        object LoyaltyTermsAcceptedEvent : LoyaltyEvent()
        object LoyaltyDismissedEvent : LoyaltyEvent()
        // Sent when the text watcher hides the message of an amount above what can be redeemed.
        data class RedeemPromptHiddenEvent(val removeState: Boolean) : LoyaltyEvent()
    }

    sealed class LoyaltyInput {
        data class ApplyPromoCodeInput(val couponCode: String) : LoyaltyInput()
    }

    /**
     * Every field has a default, so CheckoutLoyaltyViewState() is a valid starting state:
     * unchecked, hidden, no payment, zero amounts, all flags false and a take-out order type.
     */
    data class CheckoutLoyaltyViewState(
        val isChecked: Boolean = false,
        val isRedeemPointsVisible: Boolean = false,
        val payment: PaymentMethod? = null,
        val paidAmount: Double = 0.0,
        val maxPaidAmount: Double = 0.0,
        val minRedeemAmount: Double = 0.0,
        val minRedeemPoints: Double = 0.0,
        val canUseCoupon: Boolean = false,
        val showScanCode: Boolean = false,
        val enableRewardsAndOffers: Boolean = false,
        val needAcceptLoyaltyTermsAndConditions: Boolean = false,
        val canEditLoyaltyAmount: Boolean = false,
        val orderType: OrderType = OrderType.TakeOutOrder,
    )
}
