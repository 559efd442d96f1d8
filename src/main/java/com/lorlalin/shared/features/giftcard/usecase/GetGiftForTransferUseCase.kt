/*
 * Fetches a gift card's balance for transfer by program id and card code. A successful result is
 * rewrapped as GetGiftForTransferResult, and error and loading states pass through unchanged.
 */
package com.lorlalin.shared.features.giftcard.usecase

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.PaymentCardBalance
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import app.api2.Result2 as Result

class GetGiftForTransferUseCase(
    private val userRepo: UserDataSource,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<GetGiftForTransferUseCase.GetGiftForTransferRequest,
        GetGiftForTransferUseCase.GetGiftForTransferResult>(dispatcher) {

    data class GetGiftForTransferRequest(
        val code: String,
        val paymentCardProgramId: Int
    )

    data class GetGiftForTransferResult(
        val paymentBalance: PaymentCardBalance
    )

    override fun execute(parameters: GetGiftForTransferRequest): Flow<Result<GetGiftForTransferResult>> {
        /**
         * The repository flow is cast without a check to Flow<Result<PaymentCardBalance>>. The
         * when covers Success, Error and Loading, so only Success data is rewrapped, and each
         * Error is re-emitted as the same object.
         */
        @Suppress("UNCHECKED_CAST")
        return (userRepo.getGiftForTransfer(
            cardProgramId = parameters.paymentCardProgramId,
            cardNumber = parameters.code
        ) as Flow<Result<PaymentCardBalance>>).map { result ->
            when (result) {
                is Result.Success -> Result.Success(GetGiftForTransferResult(paymentBalance = result.data))
                is Result.Error -> result
                // Loading is matched by equality rather than by type, then re-emitted.
                Result.Loading -> Result.Loading
            }
        }
    }

}
