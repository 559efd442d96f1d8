package com.lorlalin.shared.domain.usecases.scan_and_pay

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class DeleteGiftCardUseCase(
    private val userRepository: UserDataSource,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase(dispatcher) {

    data class DeleteGiftCardResult(val customer: Customer)

    override fun execute(parameters: Any?): Flow<*> {
        /**
         * Parameters must be the card id as an Int; anything else throws ClassCastException.
         */
        val id = parameters as Int
        return flow {
            val customer = userRepository.deleteGiftCard(id)
            // Emits exactly one value; an exception from deleteGiftCard propagates through the
            // flow.
            emit(DeleteGiftCardResult(customer))
        }
    }
}
