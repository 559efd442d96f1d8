package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

/**
 * Deletes one card of the current user and returns the customer as updated by the repository.
 */
class DeleteCreditCardUseCase(
    private val userRepository: UserDataSource,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<DeleteCreditCardUseCase.DeleteCreditCardRequest, DeleteCreditCardUseCase.DeleteCreditCardResult>(dispatcher) {
    data class DeleteCreditCardRequest(val cardId: Int)

    data class DeleteCreditCardResult(val customer: Customer)

    override fun buildFlow(request: DeleteCreditCardRequest): Flow<DeleteCreditCardResult> {
        return flow {
            // first() takes only the current user id and stops collecting. If that flow completes
            // without a value, it throws NoSuchElementException.
            val customer = userRepository.deleteCreditCard(
                userRepository.getUserId().first(),
                request.cardId
            )
            emit(DeleteCreditCardResult(customer))
        }
    }
}
