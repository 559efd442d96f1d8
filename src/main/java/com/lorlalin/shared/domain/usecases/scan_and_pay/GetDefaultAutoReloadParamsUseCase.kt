/*
 * Builds the default auto-reload parameters synchronously from app settings. Preset amount and
 * threshold lists fall back to fixed values wherever a setting is zero, while the minimum, default
 * and threshold amounts are taken as read. minThresholdAmount is never passed, so results from
 * here always carry its default of 5.0.
 */
package com.lorlalin.shared.domain.usecases.scan_and_pay

import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.network.model.PaymentMethodType
import com.lorlalin.shared.domain.UseCase
import kotlinx.coroutines.CoroutineDispatcher

class GetDefaultAutoReloadParamsUseCase(
    private val appSettings: AppSettings,
    dispatcher: CoroutineDispatcher,
) : UseCase<Any?, GetDefaultAutoReloadParamsResult>(dispatcher) {

    /**
     * parameters is never read, so any value, including null, gives the same result.
     */
    override fun execute(parameters: Any?): GetDefaultAutoReloadParamsResult {
        // Credit is used whatever the configured method is
        val paymentMethodType = if (appSettings.giftCardAutoreloadPaymentMethod.equals("Credit", ignoreCase = true)) {
            PaymentMethodType.Credit
        } else {
            PaymentMethodType.Credit
        }
        // These three values are used as read, with no zero fallback.
        val minAutoReloadAmount = appSettings.giftCardAutoreloadMinAmount
        val defaultAutoReloadAmount = appSettings.getDefaultAutoReloadAmount()
        val thresholdAmount = appSettings.giftCardAutoreloadThreshold
        // A setting of exactly 0.0 counts as unset and is replaced: amounts 0.0, 25.0, 0.0 give
        // [15.0, 25.0, 50.0]. Only zero is replaced, so a negative value passes through.
        val templateAmountValues = listOf(
            appSettings.giftCardAutoreloadAmount1.takeIf { it != 0.0 } ?: 15.0,
            appSettings.giftCardAutoreloadAmount2.takeIf { it != 0.0 } ?: 30.0,
            appSettings.giftCardAutoreloadAmount3.takeIf { it != 0.0 } ?: 50.0
        )
        // Thresholds follow the same rule with the same fallbacks 15.0, 30.0 and 50.0, but are
        // read through getter methods rather than properties.
        val templateThresholdAmountValues = listOf(
            appSettings.getAutoReloadTemplateThreshold1().takeIf { it != 0.0 } ?: 15.0,
            appSettings.getAutoReloadTemplateThreshold2().takeIf { it != 0.0 } ?: 30.0,
            appSettings.getAutoReloadTemplateThreshold3().takeIf { it != 0.0 } ?: 50.0
        )
        return GetDefaultAutoReloadParamsResult(
            minAutoReloadAmount = minAutoReloadAmount,
            defaultAutoReloadAmount = defaultAutoReloadAmount,
            thresholdAmount = thresholdAmount,
            templateAmountValues = templateAmountValues,
            templateThresholdAmountValues = templateThresholdAmountValues,
            paymentMethodType = paymentMethodType,
        )
    }
}
