package com.lorlalin.shared.features.giftcard.view

/**
 * Equal only when amount and currency type match; the amount is compared as an exact Double.
 */
data class MoneyAmount(val amount: Double, val currencyType: CurrencyType)
