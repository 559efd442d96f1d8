package com.lorlalin.shared.features.giftcard.view

/**
 * Equal only when value and type match; value is compared as an exact Double.
 */
data class Amount(val value: Double, val type: CurrencyType)
