/*
 * Implements PriceFormatter by turning nullable doubles into display strings: distances in
 * kilometres or miles chosen from the default locale's country, meal counts and discount labels
 * built from string resources, percentages, and amounts prefixed or suffixed with a currency.
 * Several methods build on one another. formatDiscount and formatRange call
 * formatNumberInCurrency, which calls formatDistance for its number when no currency is given. The
 * default locale is read on every call, so output follows locale changes without rebuilding the
 * formatter.
 */
package com.lorlalin.shared.util

import android.content.Context
import android.content.res.Resources
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.Discount
import com.lorlalin.shared.util.NumberFormatUtils.roundToTwoDecimals
import kotlin.math.roundToLong
import java.util.Locale
import java.util.MissingResourceException

class LocalizedMeasureFormatter(val context: Context) : PriceFormatter {

    private val resources: Resources = context.resources

    override fun formatPrice(price: Double?): String {

        val locale = Locale.getDefault()

        // getISO3Country throws MissingResourceException when the country has no three-letter
        // code, and that case falls back to metric; for example, a "usa" locale yields
        // IMPERIAL_US.
        val systemOfUnitMeasures: MetricSystem = try {
            when (locale.getISO3Country().lowercase(locale)) {
                "gbr", "lbr", "mmr" -> MetricSystem.IMPERIAL
                "usa" -> MetricSystem.IMPERIAL_US
                else -> MetricSystem.METRIC
            }
        } catch (mre: MissingResourceException) {
            MetricSystem.METRIC
        }

        return when (systemOfUnitMeasures) {
            // With a null price both branches yield null, and the trailing elvis turns that into
            // ""; for example, 1500.0 under metric gives "1.50 km", and 1609.34 under imperial
            // gives about "1.00 mi".
            MetricSystem.METRIC ->
                price?.run {
                    // meters to kms
                    "%.2f km".format(this * 0.001)
                }

            MetricSystem.IMPERIAL,
            MetricSystem.IMPERIAL_US -> {
                price?.run {
                    // meters to miles
                    "%.2f mi".format(this * 0.000621371)
                }
            }
        } ?: ""

    }

    override fun formatPriceNoDecimals(price: Double?): String {
        val signed = 1.0
        val unsigned = 0.0

        // Elvis binds tighter than the comparison, so this reads (price ?: 0.0) > 1.0: 2.0 picks
        // the plural label and prints "2 ", while null or 1.0 picks the singular.
        val mealLabelResId =
            if (price ?: unsigned > signed) R.string.mgn_meals else R.string.mgn_meal
        return "%d".format(
            price.unboxOrZero().roundToLong()
        ) + " " +
            resources.getString(mealLabelResId)
    }

    override fun formatCompactPrice(price: Double?): String {
        return "%.0f".format(price.unboxOrZero())
    }

    /**
     * Prepends a minus sign to whatever formatNumberInCurrency returns for the same arguments.
     */
    override fun formatPriceInCurrency(amount: Double?, currency: String?): String {
        return "-" + formatNumberInCurrency(amount, currency)
    }

    override fun formatDiscount(discount: Discount?): String? {

        discount ?: return null

        var formattedAmount: String? = null
        val isMonetaryCurrencyDiscount = discount.valueIsAmount

        val value = discount.value

        // The nullable flag gives three cases: true formats a currency amount, false a percentage,
        // and null a points value.
        when (isMonetaryCurrencyDiscount) {
            // Amount
            true -> {
                formattedAmount = formatNumberInCurrency(value, null)
            }

            // Percentage
            false -> {
                // Exactly 100.0 gives the free label; otherwise formatNumber fills the template,
                // so 20.0 becomes "20%"; a null value leaves the result null.
                formattedAmount =
                    if (value == 100.0) resources.getString(
                        R.string.mgn_label_free
                    ) else if (value != null) {
                        resources.getString(R.string.mgn_rewards_list_item_persantage_item_discount_label)
                            .format(formatNumber(value))
                    } else {
                        null
                    }
            }
            // Points
            null -> {
                // Only a positive points value produces text; a missing or zero value leaves the
                // result null.
                val validDiscount = discount.pointsValue ?: 0.0
                if (validDiscount > 0.0) {
                    val format = resources.getString(
                        R.string.mgn_format_points
                    )
                    formattedAmount = format.format(
                        formatCompactPrice(
                            validDiscount
                        )
                    )
                }
            }
        }

        return formattedAmount
    }

    /**
     * The rounded value picks the pattern: a whole number gets no decimals, anything fractional
     * gets two, and %% appends a literal percent sign.
     */
    override fun formatNumber(price: Double?): String {
        val decimals = 2
        val value = roundToTwoDecimals(
            price.unboxOrZero()
        )
        val format = with(value) {
            "%.${if (this % 1 != 0.0) decimals else 0}f%%"
        }
        return format.format(value)

    }

    /**
     * Locale is matched by full equality, so only fr_FR and fr_CA put the currency after the
     * number; a bare French locale takes the else branch. With no currency the symbol is "$" and
     * the number comes from formatDistance, so 3.5 under an English locale gives "$3.50". Trim
     * removes nothing in the shown branches unless the currency string itself has edge spaces.
     */
    override fun formatNumberInCurrency(price: Double?, currency: String?): String {
        val locale = Locale.getDefault()

        val priceString = formatDistance(price)

        val formatString = when (locale) {
            Locale.FRANCE, Locale.CANADA_FRENCH ->
                if (currency.isNullOrEmpty()) {
                    "$priceString $"
                } else {
                    "%.2f %s".format(roundToTwoDecimals(price.unboxOrZero()), currency)
                }
            else ->
                if (currency.isNullOrEmpty()) {
                    "$$priceString"
                } else {
                    "%s%.2f".format(currency, roundToTwoDecimals(price.unboxOrZero()))
                }
        }

        return formatString.trim()
    }

    /**
     * The double equality in the when check gives a single price when min equals max, otherwise
     * the range template.
     */
    override fun formatRange(minPrice: Double, maxPrice: Double, countSizes: Int): String {

        var sizesAndPriceRange = "$countSizes ${resources.getString(R.string.mgn_meal)}"

        val priceRange = when (maxPrice) {
            minPrice -> formatNumberInCurrency(minPrice, null)
            else ->
                resources.getString(
                    R.string.mgn_menu_item_list_template_range_n_m_price,
                    formatNumberInCurrency(minPrice, null), formatNumberInCurrency(maxPrice, null)
                )
        }
        // With a positive size count, the "N meal" text and the price range are joined through the
        // "or" template unless maxPrice is 0.0, which shows the sizes alone; with zero or negative
        // counts only the price range is returned.
        sizesAndPriceRange =
            when {
                countSizes > 0 -> {
                    if (maxPrice != 0.0) {
                        resources.getString(R.string.mgn_format_or)
                            .format(sizesAndPriceRange, priceRange)
                    } else {
                        sizesAndPriceRange
                    }
                }
                else -> priceRange
            }
        return sizesAndPriceRange

    }

    /**
     * Rounds to a whole number and prefixes a dollar sign, so 12.6 gives "$13".
     */
    override fun formatPercentage(value: Double?): String {
        return String.format("%d", value.unboxOrZero().roundToLong())
            .let { "\$$it" }
    }

    /**
     * Always two decimals; formatNumberInCurrency embeds this for the symbol-only case.
     */
    override fun formatDistance(amount: Double?): String {
        return "%.2f".format(roundToTwoDecimals(amount.unboxOrZero()))
    }
}
