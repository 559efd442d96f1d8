/*
 * Maps a ReceiptFeature.State to the PaymentMethodViewModel that OrderReceiptPaymentMethodViewImpl
 * binds, and a null state maps to null. It reads the table order's first check and flattens every
 * check payment into card entries through CardInfoMapper. The check's outAmount serves as both the
 * shown amount and the input to the visibility flag.
 */
package com.lorlalin.shared.features.checkout.receipt

import com.lorlalin.shared.util.unboxOrZero
import com.lorlalin.shared.data.ui.AmountFactory
import android.content.res.Resources
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.CheckPaymentResponse
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Amount
import com.lorlalin.shared.features.checkout.receipt.PaymentMethodViewTransformer.PaymentMethodViewModel
import com.lorlalin.shared.features.scan_and_pay.card_settings.CardInfoMapper
import com.lorlalin.shared.presentation.widget.PaymentCardInfo
import com.lorlalin.shared.util.NumberFormatUtils
import com.lorlalin.shared.util.PriceFormatter
import kotlin.jvm.internal.Lambda
import orders.OrderTypes

internal class PaymentMethodViewMapper(
    private val resources: Resources,
    private val converter: CardInfoMapper,
    private val numberFormatter: PriceFormatter
) : Lambda<PaymentMethodViewModel?>(1), (ReceiptFeature.State?) -> PaymentMethodViewModel? {
    override fun invoke(state: ReceiptFeature.State?): PaymentMethodViewModel? {
        if (state == null) return null
        val tableOrder = state.tableOrder
        val checkResponse = if (tableOrder == null) null else tableOrder.firstCheck
        val totalAmount = (checkResponse?.outAmount).unboxOrZero()
        val totalAmountDue: Amount.MoneyAmount =
            AmountFactory.createMoneyAmount(totalAmount, numberFormatter, null)
        val cards: MutableList<PaymentCardInfo> = ArrayList()
        // Payments are processed in check order, and each payment may expand into any number of
        // cards.
        val checkPayments: List<CheckPaymentResponse> =
            (if (checkResponse == null) null else checkResponse.checkPayments) ?: emptyList()
        for (payment in checkPayments) {
            cards.addAll(
                converter.toCardInfoList(
                    payment
                )
            )
        }
        val title: String = resources
            .getString(R.string.mgn_order_receipt_payment_method_section_title)
        val paidAmount = (checkResponse?.outAmount).unboxOrZero()
        // The visibility flag is true when any card exists, or when the rounded amount is above
        // zero on a non-delivery order. For example, no cards and 12.50 gives true for dine-in and
        // false for delivery. The delivery check receives the raw order type, which may be null,
        // while the model gets TakeOutOrder as its fallback.
        return PaymentMethodViewModel(
            title,
            AmountFactory.createMoneyAmount(paidAmount, numberFormatter, null),
            state.orderType ?: OrderType.TakeOutOrder,
            cards,
            !cards.isEmpty() || (NumberFormatUtils.roundToTwoDecimals(
                totalAmountDue.value
            ) > 0.0 && !OrderTypes.isDeliveryOrder(
                state.orderType
            )),
        )
    }
}
