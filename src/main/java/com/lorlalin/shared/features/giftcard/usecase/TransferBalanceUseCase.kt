package com.lorlalin.shared.features.giftcard.usecase

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.PaymentCardBalance
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow

class TransferBalanceUseCase(
    private val userRepo: UserDataSource,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<TransferBalanceUseCase.TransferBalanceRequest, TransferBalanceUseCase.TransferBalanceResult>(dispatcher) {

    /**
     * The destination card id is an Int and the source card id is a String.
     */
    data class TransferBalanceRequest(val cardIdTransferTo: Int, val cardIdTransferFrom: String, val amount: Double)

    data class TransferBalanceResult(val paymentBalance: PaymentCardBalance)

    override fun execute(parameters: TransferBalanceRequest): Flow<TransferBalanceResult> {
        /**
         * The repository takes amount first, then the destination id, then the source id. This
         * differs from the request's field order.
         */
        return userRepo.transferBalance(
            parameters.amount,
            parameters.cardIdTransferTo,
            parameters.cardIdTransferFrom
        ).mapResult {
            // Wraps each balance from the repository result in a TransferBalanceResult.
            TransferBalanceResult(it)
        }
    }
}
