/*
 * Converts a PaymentData and its payment units into network request objects. toPaymentRequest
 * copies the top-level fields and rebuilds each tax as a TaxResponse. It maps each payment unit
 * through toPaymentUnitRequest. The extension function at the end forwards to the object.
 */
package com.lorlalin.shared.data.ui

import com.lorlalin.shared.data.network.request.PaymentDataRequest
import com.lorlalin.shared.data.network.request.PaymentUnitRequest
import app.model.TaxResponse

object PaymentDataMapper {
    fun toPaymentRequest(data: PaymentData): PaymentDataRequest = with(data) {
        PaymentDataRequest(
            paymentMethod = type?.toString(),
            externalPaymentId = externalPaymentId,
            externalPaymentObject = externalPaymentObject,
            totalAmount = totalAmount,
            tipAmount = tipAmount,
            courierTipsAmount = courierTipsAmount,
            taxes = taxes?.mapTo(mutableListOf()) {
                TaxResponse(
                    it.id,
                    it.posTaxId,
                    it.amount,
                    it.taxName
                )
            },
            payments = payments?.mapTo(mutableListOf()) { toPaymentUnitRequest(it) },
            splitPayment = splitPayment,
            totalPointsAmount = totalPointsAmount,
            loyaltyCardNumber = loyaltyCardNumber
        )
    }

    /**
     * A null externalPaymentObject stays null; otherwise it is converted with toRequestBody().
     */
    fun toPaymentUnitRequest(unit: PaymentData.PaymentUnit): PaymentUnitRequest = with(unit) {
        // Arguments are positional, so their order must match PaymentUnitRequest's constructor
        // parameters.
        PaymentUnitRequest(
            type?.toString(),
            paidAmount,
            pointsAmount,
            externalPaymentId,
            externalPaymentObject?.toRequestBody(),
            paymentNetwork
        )
    }
}

fun PaymentData.toPaymentRequest(): PaymentDataRequest = PaymentDataMapper.toPaymentRequest(this)
