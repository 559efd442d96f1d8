/*
 * Deletes the gift card identified by the Int parameter by running deleteGiftCardFlow, with this
 * use case and the id, inside a flow builder. Results are typed as DeleteGiftCardResult, which
 * carries a Customer.
 */
package com.lorlalin.shared.domain.usecases.scan_and_pay

import app.api2.Result2
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class DeleteGiftCardUseCase(
    val userRepository: UserDataSource,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<Int, DeleteGiftCardUseCase.DeleteGiftCardResult>(dispatcher) {

    data class DeleteGiftCardResult(val customer: Customer)

    /**
     * The flow body runs only when collected, so nothing is deleted until a collector subscribes.
     */
    override fun execute(parameters: Int): Flow<Result2<DeleteGiftCardResult>> = flow {
        deleteGiftCardFlow(this@DeleteGiftCardUseCase, parameters)
    }
}
