/*
 * Wraps a balance transfer between two cards as a flow use case. The request fields are handed to
 * the user data source, and each successful balance it emits is wrapped in a
 * TransferBalanceResult. Loading and Error results are passed through unchanged.
 */
package com.lorlalin.shared.features.giftcard.usecase

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.PaymentCardBalance
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import app.api2.Result2

class TransferBalanceUseCase(
    private val userRepo: UserDataSource,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<TransferBalanceUseCase.TransferBalanceRequest, TransferBalanceUseCase.TransferBalanceResult>(dispatcher) {

    /**
     * The target card id is an Int, but the source card id is a String.
     */
    data class TransferBalanceRequest(val cardIdTransferTo: Int, val cardIdTransferFrom: String, val amount: Double)

    data class TransferBalanceResult(val paymentBalance: PaymentCardBalance)

    override fun execute(parameters: TransferBalanceRequest): Flow<Result2<TransferBalanceResult>> {
        /**
         * The data source takes its arguments in the order amount, target card, source card, not
         * in the order the request declares them.
         */
        return userRepo.transferBalance(
            parameters.amount,
            parameters.cardIdTransferTo,
            parameters.cardIdTransferFrom
        ).mapResult {
            // The value here is never null, because mapResult calls checkNotNull first; a Success
            // with null data makes the flow throw an IllegalStateException.
            TransferBalanceResult(it)
        }
    }
}

// Maps each Success's balance; Loading and Error pass through as they are
private fun <T : Any, R> Flow<Result2<T?>>.mapResult(transform: (T) -> R): Flow<Result2<R>> = map { result ->
    when (result) {
        is Result2.Success -> Result2.Success(transform(checkNotNull(result.data)))
        is Result2.Error -> result
        Result2.Loading -> Result2.Loading
    }
}
