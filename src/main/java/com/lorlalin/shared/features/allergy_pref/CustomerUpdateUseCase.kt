/*
 * Saves a customer through the user data source and relabels its successful results for the view
 * model.
 */
package com.lorlalin.shared.features.allergy_pref

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import app.api2.Result2

class CustomerUpdateUseCase(
    private val userRepository: UserDataSource,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<`Customer`, Any>(dispatcher) {

    data class CustomerUpdateResult(
        val customer: Customer
    )

    override fun execute(parameters: Customer): Flow<Result2<Any>> {
        /**
         * Success data is wrapped in CustomerUpdateResult so callers can tell it from other
         * customer results; any other result passes on as it is.
         */
        return userRepository.updateCustomer(parameters).map { result ->
            if (result is Result2.Success) Result2.Success(CustomerUpdateResult(result.data)) else result
        }
    }
}
