/*
 * Exposes the application's service-factory PriceFormatter as a Context extension and as a plain
 * top-level function.
 */
@file:JvmName("FormatterProvider")

package com.lorlalin.shared.util

import android.content.Context
import app.wiring.SharedApplication

fun Context.priceFormatterFor(): PriceFormatter =
    SharedApplication.INSTANCE.serviceFactory.providePriceFormatter(this)

fun getPriceFormatter(context: Context): PriceFormatter = context.priceFormatterFor()
