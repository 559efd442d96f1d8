/*
 * Reads the three gift-send amounts from AppSettings into one result.
 */
package com.lorlalin.shared.features.giftcard.usecase

import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.domain.UseCase
import kotlinx.coroutines.CoroutineDispatcher

class SendGiftParamsUseCase(
    private val appSettings: AppSettings,
    dispatcher: CoroutineDispatcher
) : UseCase<Unit, SendGiftParamsUseCase.SendGiftParamsResult>(dispatcher) {

    data class SendGiftParamsResult(
        val defaultAmount: Double,
        val giftAmount1: Double,
        val giftAmount2: Double,
        val giftAmount3: Double
    )

    override fun execute(parameters: Unit): SendGiftParamsResult {

        /**
         * defaultAmount reads giftCardSendAmount2, so the default always equals giftAmount2.
         */
        return SendGiftParamsResult(
            defaultAmount = appSettings.giftCardSendAmount2,
            giftAmount1 = appSettings.giftCardSendAmount1,
            giftAmount2 = appSettings.giftCardSendAmount2,
            giftAmount3 = appSettings.giftCardSendAmount3
        )
    }
}
