/*
 * Passes a transfer-balance error to the user repository through startTransferMoney, then emits
 * one success carrying the error's message. Because the emit follows the repository call, an
 * exception thrown there ends the flow before any success is emitted.
 */
package com.lorlalin.shared.features.giftcard.usecase

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.features.scan_and_pay.transfer_money.TransferBalanceExceptionData
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.api2.Result2 as Result

class SaveTransferBalanceErrorUseCase(
    private val userRepository: UserDataSource,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<SaveTransferBalanceErrorUseCase.SaveTransferBalanceErrorRequest, SaveTransferBalanceErrorUseCase.SaveTransferBalanceErrorResult>(dispatcher) {
    data class SaveTransferBalanceErrorRequest(
        val transferBalanceErrorData: TransferBalanceExceptionData
    )
    data class SaveTransferBalanceErrorResult(
        val message: String
    )

    override fun execute(parameters: SaveTransferBalanceErrorRequest): Flow<Result<SaveTransferBalanceErrorResult>> = flow {
        /**
         * The body runs on each collection, so collecting twice calls startTransferMoney twice.
         */
        userRepository.startTransferMoney(parameters.transferBalanceErrorData)
        emit(
            Result.Success(
                SaveTransferBalanceErrorResult(
                    message = parameters.transferBalanceErrorData.message
                )
            )
        )
    }
}
