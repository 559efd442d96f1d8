/*
 * Enumerates order states, from OPEN through REFUNDED, plus an UNDEFINED constant.
 */
package com.lorlalin.shared.data.ui

enum class GeneralizedOrderStatus {
    OPEN,
    CANCELLED,
    COMPLETED,
    FAILED,
    PARTIALLY_REFUNDED,
    REFUNDED,
    PAYMENT_FAILED,
    PREAUTHORIZED,
    ON_ROUTE,
    UNDEFINED
}
