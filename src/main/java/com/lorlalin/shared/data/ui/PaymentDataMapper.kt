package com.lorlalin.shared.data.ui

import com.lorlalin.shared.data.network.request.PaymentDataRequest
import com.lorlalin.shared.data.network.request.PaymentUnitRequest
import app.model.TaxResponse

/**
 * Null paymentType, taxes or payments stay null in the request rather than becoming empty values.
 */
fun PaymentData.toPaymentRequest(): PaymentDataRequest = PaymentDataRequest(
    paymentType?.toString(),
    externalPaymentId,
    externalPaymentObject,
    totalAmount,
    tipAmount,
    feeAmount,
    taxes?.map {
        // Each tax is copied field by field into a TaxResponse, in the same order.
        TaxResponse(
            it.id,
            it.posTaxId,
            it.amount,
            it.taxName
        )
    },
    payments?.map { it.toPaymentUnitRequest() },
    splitPayment,
    totalPointsAmount,
    loyaltyCardNumber
)

/**
 * A null externalPaymentObject stays null; otherwise it is converted with toRequest().
 */
fun PaymentData.PaymentUnit.toPaymentUnitRequest(): PaymentUnitRequest =
    PaymentUnitRequest(
        paymentType?.toString(),
        paidAmount,
        pointsAmount,
        externalPaymentId,
        externalPaymentObject?.toRequest(),
        paymentNetwork
    )
