package com.lorlalin.shared.features.giftcard.usecase

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.features.scan_and_pay.transfer_money.TransferBalanceExceptionData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.api2.Result2 as Result

class SaveTransferBalanceErrorUseCase(
    private val userRepository: UserDataSource
) {
    data class SaveTransferBalanceErrorRequest(
        val transferBalanceErrorData: TransferBalanceExceptionData
    )
    data class SaveTransferBalanceErrorResult(
        val message: String
    )

    /**
     * This class has no dispatcher and does not extend FlowUseCase, so the flow runs in the
     * collector's context.
     */
    fun execute(parameters: SaveTransferBalanceErrorRequest): Flow<Result<SaveTransferBalanceErrorResult>> = flow {
        /**
         * If saving throws, the exception leaves the flow and no Success is emitted. On success,
         * the message is echoed back.
         */
        userRepository.saveTransferBalanceError(parameters.transferBalanceErrorData)
        emit(
            Result.Success(
                SaveTransferBalanceErrorResult(
                    message = parameters.transferBalanceErrorData.message
                )
            )
        )
    }
}
