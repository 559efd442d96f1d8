package com.lorlalin.shared.util

import com.lorlalin.shared.data.ui.Discount

/**
 * All price methods accept null, so each implementation decides what a missing price prints as.
 */
interface PriceFormatter {

    /**
     * Formats the price.
     */
    fun formatPrice(price: Double?): String

    /**
     * Formats the price without decimals.
     */
    fun formatPriceNoDecimals(price: Double?): String

    /**
     * Formats the price in a compact form.
     */
    fun formatCompactPrice(price: Double?): String

    /**
     * Formats the price in the currency given by [currencyCode].
     */
    fun formatPriceInCurrency(
        price: Double?,
        currencyCode: String?
    ): String

    /**
     * Formats [Discount] offered to the customer.
     */
    fun formatDiscount(
        discount: Discount?,
    ): String?

    fun formatNumber(price: Double?): String

    fun formatNumberInCurrency(price: Double?, currencyCode: String?): String

    /**
     * Unlike the other methods, the bounds are non-null and the caller picks the decimal count.
     */
    fun formatRange(min: Double, max: Double, decimalPoints: Int): String

    fun formatPercentage(value: Double?): String

    fun formatDistance(value: Double?): String

    // The callers' short names: a count of points (receipt, menu list) is the compact whole number, as the formatter's own
    // points discount writes it; dine-in redemption bounds are an amount.
    fun format(value: Double?): String = formatCompactPrice(value)

    fun format(value: Double?, currencyCode: String?): String = formatNumberInCurrency(value, currencyCode)
}
