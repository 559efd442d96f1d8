package com.lorlalin.shared.util

import kotlin.math.round
import java.text.DecimalFormat

object NumberFormatUtils {

    val decimalFormatter = DecimalFormat("#.#")

    fun unboxOrZero(value: Double?): Double = value.unboxOrZero()

    fun roundToTwoDecimals(value: Double): Double {
        return round(value * 100) / 100.0
    }

    fun formatDecimal(
        value: Double,
        format: String = "0.##",
        decimalPlaces: Int = 0
    ): String {
        val formatter = DecimalFormat(format)
        // With the default "0.##", 3.5 prints "3.5" and 3.0 prints "3"; decimalPlaces 2 pads 3.5
        // to "3.50".
        formatter.minimumFractionDigits = decimalPlaces
        return formatter.format(value)
    }
}

fun Double.roundToTwoDecimals(): Double = NumberFormatUtils.roundToTwoDecimals(this)

/** The value with between [minDecimals] and [maxDecimals] fraction digits (the amount selector's hints). */
fun Double.formatDecimal(minDecimals: Int, maxDecimals: Int): String =
    DecimalFormat().apply { minimumFractionDigits = minDecimals; maximumFractionDigits = maxDecimals }.format(this)

/** Rounded to the given number of decimals (the card dialogs' minimum amounts). */
fun Double.round(decimals: Int): Double = Math.pow(10.0, decimals.toDouble()).let { kotlin.math.round(this * it) / it }

fun Double?.unboxOrZero(): Double {
    return (this ?: 0).toDouble()
}

fun Double?.orZero(): Double = unboxOrZero()
