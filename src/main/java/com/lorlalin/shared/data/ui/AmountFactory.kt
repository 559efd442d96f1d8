/*
 * Builds Amount values from a Double. Points amounts get a rounded count followed by a singular or
 * plural meal label, and money amounts get their text from PriceFormatter. The top-level Double
 * extension at the end forwards to the three-argument money overload.
 */
package com.lorlalin.shared.data.ui

import android.content.res.Resources
import com.lorlalin.orderon.R
import com.lorlalin.shared.util.PriceFormatter
import kotlin.math.roundToInt

object AmountFactory {
    /**
     * The rounding feeds only the label; the unrounded amount is what the PointsAmount stores. For
     * example, 1.4 rounds to 1 and takes the singular label, while 1.6 rounds to 2 and takes the
     * plural. Zero and negative counts also take the singular label.
     */
    fun createPointsAmount(amount: Double, resources: Resources) =
        amount.roundToInt().run {
            Amount.PointsAmount(
                amount,
                "$this ${
                    resources.getString(
                        if (this > 1) R.string.mgn_meals else R.string.mgn_meal
                    )
                }"
            )
        }

    /**
     * The currency may be null and is passed to both formatNumberInCurrency and the MoneyAmount.
     */
    fun createMoneyAmount(amount: Double, formatter: PriceFormatter, currency: String?) =
        Amount.MoneyAmount(amount, formatter.formatNumberInCurrency(amount, currency), currency)

    // Without a currency (the dine-in loyalty view's calls).
    fun createMoneyAmount(value: Double, formatter: PriceFormatter) = createMoneyAmount(value, formatter, null)

    /**
     * Formats with formatPriceInCurrency instead of formatNumberInCurrency, and never carries a
     * currency.
     */
    fun createDefaultMoneyAmount(amount: Double, formatter: PriceFormatter) =
        Amount.MoneyAmount(amount, formatter.formatPriceInCurrency(amount, null), null)
}

// The form the card dialogs call it in: amount.createMoneyAmount(format, currency).
fun Double.createMoneyAmount(format: PriceFormatter, currency: String? = null) = AmountFactory.createMoneyAmount(this, format, currency)
