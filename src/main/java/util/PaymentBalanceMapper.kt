package util

import app.model.PaymentBalanceResponse
import app.model.PaymentCardBalanceResponse
import com.lorlalin.shared.data.network.model.PlanMapper
import com.lorlalin.shared.data.ui.PaymentBalance
import com.lorlalin.shared.data.ui.PaymentCardBalance

/** A balance as the UI keeps it; absent amounts are zero and the plan carries the program id. */
fun PaymentBalanceResponse.toPaymentBalance(programId: Int?) = PaymentBalance(
    cardId = cardId ?: -1,
    cardType = cardType ?: "Unknown",
    cardNumber = cardNumber,
    cardName = cardName,
    cardExternalId = cardExternalId,
    cardExpirationDate = cardExpirationDate,
    defaultCardFlag = defaultCardFlag ?: false,
    totalAmount = totalAmount ?: 0.0,
    totalAvailableAmount = totalAvailableAmount ?: 0.0,
    totalAmountInPoints = totalAmountInPoints ?: 0.0,
    totalAvailableAmountInPoints = totalAvailableAmountInPoints ?: 0.0,
    plan = plan?.let { PlanMapper.toPlan(it, programId) }
)

/** A card's balance as the UI keeps it; the plan carries the program id. */
fun PaymentCardBalanceResponse.toPaymentCardBalance(programId: Int?) = PaymentCardBalance(
    cardId = cardId,
    cardExternalId = cardExternalId,
    cardNumber = cardNumber,
    cardType = cardType,
    currencyCode = currencyCode,
    defaultCardFlag = defaultCardFlag,
    totalAmount = totalAmount,
    totalAmountInPoints = totalAmountInPoints,
    totalAvailableAmount = totalAvailableAmount,
    totalAvailableAmountInPoints = totalAvailableAmountInPoints,
    plan = plan?.let { PlanMapper.toPlan(it, programId) }
)
