/*
 * Pairs a display title, any CharSequence, with a fee amount.
 */
package com.lorlalin.shared.data.ui

data class EcoFeeItem(
        val title: CharSequence,
        val amount: Double
)
