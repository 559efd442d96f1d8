/*
 * Streams gift card image assets from the payment program repository and wraps each emitted list
 * in GetCardImageAssetsResult. The GiftCardUseCaseDefaults parameter carries no data and is not
 * read.
 */
package com.lorlalin.shared.features.giftcard.usecase

import com.lorlalin.shared.data.dataSource.user.PaymentProgramRepository
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.util.mapToSuccess
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import app.api2.Result2 as Result

class GetCardImageAssetsUseCase(
    val paymentProgramDataSource: PaymentProgramRepository,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<GiftCardUseCaseDefaults, GetCardImageAssetsResult>(dispatcher) {

    override fun execute(parameters: GiftCardUseCaseDefaults): Flow<Result<GetCardImageAssetsResult>> {
        // flowLoadGiftCardImageAssets is called only when the outer flow is collected. emitAll
        // then forwards every value the repository flow emits, mapped through mapToSuccess.
        return flow {
            val getProgramFlow = paymentProgramDataSource.flowLoadGiftCardImageAssets()
            emitAll(getProgramFlow.mapToSuccess { assets ->
                GetCardImageAssetsResult(
                    digitalAssets = assets
                )
            })
        }
    }
}
