/*
 * The payment method kinds; only CREDIT_CARD starts an add flow in the dialog.
 */
package com.lorlalin.shared.features.payments.add

enum class AddPaymentMethodType {
    CREDIT_CARD,
    GOOGLE_PAY,
    PAY_PAL,
    GIFT_CARD
}
