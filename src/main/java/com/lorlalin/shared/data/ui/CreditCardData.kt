/*
 * Holds card entry fields as nullable strings defaulting to null, plus a makeDefault flag that is
 * false unless set.
 */
package com.lorlalin.shared.data.ui

data class CreditCardData(
    val cardHolderName: String? = null,
    val cardNumber: String? = null,
    val expiryMonth: String? = null,
    val expiryYear: String? = null,
    val cvv: String? = null,
    val address: String? = null,
    val country: String? = null,
    val province: String? = null,
    val postalCode: String? = null,
    val city: String? = null,
    val makeDefault: Boolean = false
)
