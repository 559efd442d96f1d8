/*
 * Carries reload defaults: one default amount, a list of template amounts and the allowed payment
 * method types.
 */
package com.lorlalin.shared.domain.usecases.scan_and_pay

import com.lorlalin.shared.data.network.model.PaymentMethodType

data class GetDefaultReloadParamsResult(
	val defaultAmountValue: Double,
	val templateAmountValues: List<Double>,
	val paymentMethodTypes: List<PaymentMethodType>
)
