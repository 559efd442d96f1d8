package com.lorlalin.shared.util

/** The value as a list: empty for null, else the one value. */
fun <T> T?.toSafeList(): List<T> = listOfNotNull(this)
