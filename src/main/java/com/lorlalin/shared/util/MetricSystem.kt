/*
 * Maps measurement systems to string values; both imperial constants share one value.
 */
package com.lorlalin.shared.util

enum class MetricSystem(val value: String) {
    METRIC("metric"),
    IMPERIAL("imperial"),
    IMPERIAL_US("imperial"),
}
