/*
 * Turns app settings into gift card reload defaults, run through the UseCase base on the given
 * dispatcher. It maps configured payment method names to types, then reads the default amount and
 * three template amounts into one result.
 */
package com.lorlalin.shared.domain.usecases.scan_and_pay

import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.network.model.PaymentMethodType
import com.lorlalin.shared.domain.UseCase
import kotlinx.coroutines.CoroutineDispatcher

class GetDefaultReloadParamsUseCase(
	private val appSettings: AppSettings,
	dispatcher: CoroutineDispatcher
) : UseCase<Unit, GetDefaultReloadParamsResult>(dispatcher) {

	override fun execute(parameters: Unit): GetDefaultReloadParamsResult {
		// Build default payment methods based on user settings
		val defaultPMs = mutableSetOf<PaymentMethodType>()
		
		// Names match case-insensitively, so "credit" and "Credit" both add Credit only once
		// because the set drops duplicates; names that match neither are skipped.
		appSettings.giftCardReloadPaymentMethods.forEach { name ->
			when {
				"Credit".equals(name, ignoreCase = true) -> defaultPMs.add(PaymentMethodType.Credit)
				"GooglePay".equals(name, ignoreCase = true) -> defaultPMs.add(PaymentMethodType.GooglePay)
			}
		}
		
		// Credit is the fallback when no name matched, so the returned list is never empty.
		if (defaultPMs.isEmpty()) {
			defaultPMs.add(PaymentMethodType.Credit)
		}
		
		// mutableSetOf keeps insertion order, so the list follows the first appearance of each
		// name in the settings.
		val paymentMethodTypes = defaultPMs.toList()
		
		// Get default reload amount
		val defaultAmountValue = appSettings.giftCardReloadDefaultAmount
		
		// Get the three template amounts
		// Fall back to default values where a setting is zero
		val templateAmounts = listOf(
			appSettings.getTemplateAmountFirst().takeIf { it != 0.0 } ?: 15.0,
			appSettings.getTemplateAmountSecond().takeIf { it != 0.0 } ?: 30.0,
			appSettings.getTemplateAmountThird().takeIf { it != 0.0 } ?: 50.0
		)
		
		return GetDefaultReloadParamsResult(
			defaultAmountValue = defaultAmountValue,
			templateAmountValues = templateAmounts,
			paymentMethodTypes = paymentMethodTypes
		)
	}
}
