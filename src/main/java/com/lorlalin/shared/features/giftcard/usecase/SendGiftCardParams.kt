/*
 * Holds the inputs for sending one gift card: delivery date, amount and currency, message, sender
 * and receiver names and emails, payment method and unit, plus an optional asset and an optional
 * Google Pay result.
 */
package com.lorlalin.shared.features.giftcard.usecase

import com.lorlalin.shared.data.ui.Currency
import com.lorlalin.shared.data.ui.PaymentData
import com.lorlalin.shared.data.ui.PaymentMethod
import googlepay.GooglePayResult
import java.util.Date

data class SendGiftCardParams(
    val deliveryDate: Date,
    val amount: Double,
    val currencyType: Currency,
    val message: String,
    val senderEmail: String,
    val senderName: String,
    val receiverEmail: String,
    val receiverName: String,
    val paymentMethod: PaymentMethod,
    val asset: String?,
    val paymentUnit: PaymentData.PaymentUnit,
    val googlePayResult: GooglePayResult?
)
