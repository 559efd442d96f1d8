/*
 * Deletes a stored credit card through the user data source and reports progress as a flow:
 * Loading first, then Success carrying the customer returned after deletion, or a failure built by
 * toFailure if the call throws.
 */
package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.api2.Result2 as Result
import kotlinx.coroutines.CancellationException

class DeleteCreditCardUseCase(
    private val userRepository: UserDataSource,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<DeleteCreditCardUseCase.DeleteCreditCardRequest, DeleteCreditCardUseCase.DeleteCreditCardResult>(dispatcher) {
    data class DeleteCreditCardRequest(val cardId: Int)

    data class DeleteCreditCardResult(val customer: Customer)

    override fun execute(request: DeleteCreditCardRequest): Flow<Result<DeleteCreditCardResult>> = flow {
        try {
            emit(Result.Loading)
            val customer = userRepository.deleteCreditCard(request.cardId)
            emit(Result.Success(DeleteCreditCardResult(customer)))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            emit(toFailure(e))
        }
    }
}
