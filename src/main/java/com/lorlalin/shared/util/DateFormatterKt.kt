/*
 * Both functions hand the context to the application's service factory and return the
 * DateFormatter it creates.
 */
package com.lorlalin.shared.util

import android.content.Context
import app.wiring.SharedApplication

fun Context.getDateFormatter(): DateFormatter =
    SharedApplication.INSTANCE
        .serviceFactory.createDateFormatter(this)

/**
 * Renamed for the JVM because the extension above already compiles to a static
 * getDateFormatter(Context).
 */
@JvmName("dateFormatterOf")
fun getDateFormatter(context: Context): DateFormatter = context.getDateFormatter()
