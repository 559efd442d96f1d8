/*
 * Defines the payment summary section of the receipt as a renderer of a Model of amounts.
 * Implementations draw the model in bindState, and render forwards to it.
 */
package com.lorlalin.shared.features.checkout.receipt

import app.viewmodel.StateRenderer
import com.lorlalin.shared.data.ui.Amount
import com.lorlalin.shared.data.ui.EcoFeeItem

interface OrderReceiptPaymentSummaryView :
    StateRenderer<OrderReceiptPaymentSummaryView.Model> {

    /**
     * Only subtotal, meals, total and courierTips are always present; the other amounts may be
     * null, and ecoFeeItems may be null as well as empty.
     */
    data class Model(
        val title: CharSequence,
        val subtotal: Amount,
        val meals: Amount,
        val serviceCharge: Amount?,
        val depositChange: Amount?,
        val discounts: List<DiscountItem>,
        val taxes: List<TaxItem>,
        val tips: Amount?,
        val total: Amount,
        val courierTips: Amount,
        val chargeTips: Amount?,
        val pointsEarned: Amount?,
        val pointsRedeemed: Amount?,
        val redeemedMoneyAmount: Amount?,
        val ecoFeeItems: List<EcoFeeItem>?
    ) {
        data class TaxItem(val title: CharSequence, val amount: Amount)
        data class DiscountItem(val title: CharSequence, val amount: Amount)
    }

    // The section's views draw the model in bindState
    fun bindState(state: Model)

    /**
     * Implementers provide only bindState; render is fixed here and hands the model over
     * unchanged.
     */
    override fun render(model: Model) = bindState(model)
}
