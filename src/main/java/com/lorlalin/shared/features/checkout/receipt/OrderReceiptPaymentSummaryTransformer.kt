/*
 * Turns a ReceiptFeature.State into the receipt's payment-summary model through the function
 * property stateToView, and a null state maps to null. Every money figure is read from the table
 * order's first check, and each one is wrapped with AmountFactory and the shared PriceFormatter.
 * The meal count is the exception, since it comes from the ordered items. Some lines are nulled
 * out when absent or non-positive, while others always carry a value. All pieces go to the Model
 * constructor positionally, so their order must match its parameters.
 */
package com.lorlalin.shared.features.checkout.receipt

import com.lorlalin.shared.util.unboxOrZero
import com.lorlalin.shared.data.ui.AmountFactory
import android.content.res.Resources
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.dataSource.payments.PaymentsManager
import com.lorlalin.shared.data.network.model.CheckPaymentResponse
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Amount
import com.lorlalin.shared.features.checkout.receipt.OrderReceiptPaymentSummaryView.Model as ReceiptSummaryModel
import com.lorlalin.shared.util.NumberFormatUtils
import com.lorlalin.shared.util.PriceFormatter

class OrderReceiptPaymentSummaryTransformer(val resources: Resources, val numberFormatter: PriceFormatter) {

    /**
     * This is a function-typed property, so callers invoke it as stateToView(state) or pass it
     * wherever a mapper function is expected.
     */
    val stateToView: (ReceiptFeature.State?) -> ReceiptSummaryModel? = { state ->
        val totalMeals: Amount.PointsAmount
        if (state == null) {
            null
        } else {
            // Tips availability is asked per order type, with TakeOutOrder used when the state has
            // none. A missing location gives false.
            val isTipsAvailable =
                state.location?.isTipsEnabled(state.orderType ?: OrderType.TakeOutOrder) ?: false
            val tableOrder = state.tableOrder
            val firstCheck = tableOrder?.firstCheck
            val title: String = resources
                .getString(R.string.mgn_order_receipt_payment_summary_section_title)
            val subtotalAmount = AmountFactory.createMoneyAmount(
                (firstCheck?.subtotalAmount).unboxOrZero(), numberFormatter, null
            )
            // The meal count is taken from the ordered items, not from the check, and it is
            // converted to Double for the points amount.
            totalMeals = AmountFactory.createPointsAmount(
                PaymentsManager.PaymentUtils.countPaidMeals(
                    state.orderedItems
                ).toDouble(), resources
            )
            // Only a strictly positive charge yields an amount, so 0.0, a negative value or a
            // missing value all give null.
            val serviceChargeAmount =
                firstCheck?.serviceChargeAmount?.takeIf { it > 0.0 }?.let {
                    AmountFactory.createMoneyAmount(
                        it,
                        numberFormatter,
                        null
                    )
                }
            val depositChargeAmount =
                firstCheck?.depositChargeAmount?.takeIf { it > 0.0 }?.let {
                    AmountFactory.createMoneyAmount(it, numberFormatter, null)
                }
            val ecoFeeItems = tableOrder?.ecoFeeDetails
            // Each tax response becomes one item, and a null tax name falls back to the generic
            // tax label.
            val taxItems: List<ReceiptSummaryModel.TaxItem> =
                (firstCheck?.tableCheckTaxes ?: emptyList()).map { taxResponse ->
                    ReceiptSummaryModel.TaxItem(
                        taxResponse.taxName
                            ?: resources.getString(R.string.mgn_checkout_tax_label),
                        AmountFactory.createMoneyAmount(
                            (taxResponse.amount).unboxOrZero(),
                            numberFormatter,
                            null
                        )
                    )
                }
            // Discounts go through createDefaultMoneyAmount, unlike the other money lines, which
            // use createMoneyAmount with a null third argument.
            val discountItems =
                (firstCheck?.discounts ?: emptyList()).map { discount ->
                    ReceiptSummaryModel.DiscountItem(
                        discount.name,
                        AmountFactory.createDefaultMoneyAmount(
                            (discount.value).unboxOrZero(), numberFormatter
                        )
                    )
                }
            // When tips are enabled, this is the value from unboxOrZero rather than null, so
            // tipsModel is built even if the check has no tips. When tips are disabled, it is null
            // and tipsModel is null.
            val tipsAmount =
                if (isTipsAvailable)
                    (firstCheck?.tipsAmount).unboxOrZero()
                else null
            val tipsModel =
                if ((tipsAmount ?: null) != null)
                    AmountFactory.createMoneyAmount(tipsAmount ?: 0.0, numberFormatter, null)
                else null

            // The courier tips amount always produces a model, even when the check or the value is
            // missing.
            val courierTipsAmount: Amount.MoneyAmount =
                AmountFactory.createMoneyAmount(
                    (firstCheck?.courierTipsAmount).unboxOrZero(),
                    numberFormatter,
                    null
                )
            // Unlike the service and deposit charges, this amount is not filtered by sign, so a
            // 0.0 charge still produces a model.
            val tipsChargeAmount: Amount.MoneyAmount? =
                firstCheck?.tipsChargeAmount?.let {
                    AmountFactory.createMoneyAmount(
                        it,
                        numberFormatter,
                        null
                    )
                }

            // The total adds tips and courier tips on top of the check total, whether or not tips
            // are enabled. For example, 20.00 + 3.00 + 2.00 gives 25.00. Without a check this is
            // null.
            val totalAmount = firstCheck?.let {
                (it.totalAmount).unboxOrZero() +
                        (it.tipsAmount).unboxOrZero() +
                        (it.courierTipsAmount).unboxOrZero()
            }
            val totalAmountModel: Amount.MoneyAmount =
                AmountFactory.createMoneyAmount(
                    (totalAmount).unboxOrZero(),
                    numberFormatter,
                    null
                )
            // Loyalty points are formatted with the price formatter directly instead of through
            // AmountFactory.
            val loyaltyPointsAddedAmount: Amount.PointsAmount? =
                firstCheck?.paymentCardAmountDetails?.loyaltyPointsAdded?.let {
                    Amount.PointsAmount(it, numberFormatter.format(it))
                }
            val loyaltyPointsRedeemedAmount: Amount.PointsAmount? =
                firstCheck?.paymentCardAmountDetails?.loyaltyPointsRedeemed?.let {
                    Amount.PointsAmount(it, numberFormatter.format(it))
                }
            // This picks the first payment whose cardType is exactly "LOYALTY". With no such
            // payment, redeemedAmount stays null.
            val loyaltyPayment: CheckPaymentResponse? =
                firstCheck?.checkPayments?.firstOrNull { response ->
                    response.cardType == "LOYALTY"
                }
            val redeemedAmount: Amount.MoneyAmount? = loyaltyPayment?.paidAmount?.let {
                AmountFactory.createDefaultMoneyAmount(
                    it,
                    numberFormatter
                )
            }
            ReceiptSummaryModel(
                title,
                subtotalAmount,
                totalMeals,
                serviceChargeAmount,
                depositChargeAmount,
                discountItems,
                taxItems,
                tipsModel,
                totalAmountModel,
                courierTipsAmount,
                tipsChargeAmount,
                loyaltyPointsAddedAmount,
                loyaltyPointsRedeemedAmount,
                redeemedAmount,
                ecoFeeItems
            )
        }
    }

}
