package com.lorlalin.shared.util

import com.lorlalin.shared.data.ui.Amount

// The receipt's payment summary reads an amount's number and display text by these names.

val Amount.amountData: Double get() = value

fun Amount.formattedToString(): String = formattedValue.toString()

fun Double?.roundToTwoDecimalsOrZero(): Double = unboxOrZero().roundToTwoDecimals()
