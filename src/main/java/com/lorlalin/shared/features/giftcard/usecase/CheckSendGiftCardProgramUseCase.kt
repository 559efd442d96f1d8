/*
 * Looks up the program id used for sending gift cards and returns it as a single-value flow
 * wrapped in CheckSendGiftCardProgramResult.
 */
package com.lorlalin.shared.features.giftcard.usecase

import com.lorlalin.shared.data.dataSource.user.PaymentProgramRepository
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.util.mapToSuccess
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.api2.Result2 as Result

class CheckSendGiftCardProgramUseCase(
    private val paymentProgramRepo: PaymentProgramRepository,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<CheckSendGiftCardProgramUseCase.CheckSendGiftCardProgramRequest,
        CheckSendGiftCardProgramUseCase.CheckSendGiftCardProgramResult>(dispatcher) {

    data class CheckSendGiftCardProgramRequest(
        val refreshProgramId: Boolean = false
    )
    data class CheckSendGiftCardProgramResult(
        val programId: Int
    )

    override fun execute(request: CheckSendGiftCardProgramRequest): Flow<Result<CheckSendGiftCardProgramResult>> {

        /**
         * The repository call sits inside flow {}, so nothing is fetched until the returned flow
         * is collected, and each collection repeats the lookup. refreshProgramId is passed through
         * as given and defaults to false.
         */
        val getProgramIdFlow = flow {
            val programId = paymentProgramRepo.getSendGiftCardProgramId(request.refreshProgramId)
            emit(programId)
        }

        /**
         * mapToSuccess turns each emitted id into a CheckSendGiftCardProgramResult.
         */
        return getProgramIdFlow.mapToSuccess { result ->
            CheckSendGiftCardProgramResult(
                programId = result
            )
        }
    }
}
