/*
 * Converts a server table check into the UI check, with its discounts, taxes and card amount
 * details. toTableCheck calls DiscountResponse.toDiscount for each discount, so a null discount
 * list becomes an empty list, while null taxes and null card details stay null.
 */
package mappers

import app.model.TableCheckResponse
import com.lorlalin.shared.data.network.model.DiscountResponse
import com.lorlalin.shared.data.ui.Discount
import com.lorlalin.shared.data.ui.PaymentCardAmountDetails
import com.lorlalin.shared.data.ui.PaymentTax
import com.lorlalin.shared.data.ui.TableCheck

/** A check as the server totals it; its eco fee is the check's deposit charge. */
fun TableCheckResponse.toTableCheck() = TableCheck(
    id = id,
    posCheckId = posCheckId,
    subtotalAmount = subtotalAmount,
    serviceChargeAmount = serviceChargeAmount,
    depositChargeAmount = ecoFeeChargeAmount,
    restaurantServiceChargeAmount = restaurantServiceChargeAmount,
    tipsChargeAmount = tipsChargeAmount,
    totalAmount = totalAmount,
    outAmount = outAmount,
    paidAmount = paidAmount,
    tipsAmount = tipsAmount,
    courierTipsAmount = courierTipsAmount,
    paymentMethod = paymentMethod,
    discounts = discounts.orEmpty().map { it.toDiscount() },
    tableCheckTaxes = tableCheckTaxes?.map { PaymentTax(it.id, it.posTaxId, it.amount, it.taxName) },
    checkPayments = checkPayments,
    paymentCardAmountDetails = paymentCardAmountDetails?.run {
        // The arguments are positional, so their order must match the PaymentCardAmountDetails
        // constructor: the loyalty fields first and the gift balance last.
        PaymentCardAmountDetails(loyaltyPointsRedeemed, loyaltyAmountAdded, loyaltyPointsAdded, loyaltyBalance, loyaltyBalanceInPoints, giftBalance)
    },
)

/**
 * A missing name or description becomes an empty string, missing discount items an empty list, and
 * a missing quantity 0. Each item goes through toDiscountItem.
 */
fun DiscountResponse.toDiscount() = Discount(
    id = id,
    externalId = externalId,
    type = type,
    name = name.orEmpty(),
    description = description.orEmpty(),
    usedPromoCode = usedPromoCode,
    value = value,
    valueIsAmount = valueIsAmount,
    discountItems = discountItems.orEmpty().map { it.toDiscountItem() },
    isProcessed = isProcessed,
    quantity = quantity ?: 0,
)
