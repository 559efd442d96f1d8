/*
 * Holds the limits, default and preset amounts and payment method an auto-reload setup starts
 * from; minThresholdAmount defaults to 5.0.
 */
package com.lorlalin.shared.domain.usecases.scan_and_pay

import com.lorlalin.shared.data.network.model.PaymentMethodType

data class GetDefaultAutoReloadParamsResult(
    val minAutoReloadAmount: Double,
    val defaultAutoReloadAmount: Double,
    val minThresholdAmount: Double = 5.0,
    val thresholdAmount: Double,
    val templateAmountValues: List<Double>,
    val templateThresholdAmountValues: List<Double>,
    val paymentMethodType: PaymentMethodType,
)
