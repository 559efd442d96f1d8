package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.flow.flow
import com.lorlalin.shared.features.checkout.dialogs.Result

class DeleteCreditCardUseCase(private val userRepository: UserDataSource) : FlowUseCase() {

    fun execute(request: DeleteCreditCardRequest) = flow {
        try {
            // Loading comes first, so collectors see it before either Success or the failure.
            emit(Result.Loading)
            val customer = userRepository.deleteCreditCard(request.cardId)
            emit(Result.Success(DeleteCreditCardResult(customer)))
        } catch (e: Exception) {
            // A failed delete reaches collectors as a value instead of a thrown exception.
            emit(toFailure(e))
        }
    }
}
