package com.lorlalin.shared.util

/**
 * The number formatter that views are given is the application's PriceFormatter.
 */
typealias NumberFormatter = PriceFormatter
