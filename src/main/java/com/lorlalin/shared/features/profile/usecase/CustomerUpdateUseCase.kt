/*
 * Adapts the customer update stream from UserDataSource to the FlowUseCase contract. Loading and
 * Error pass through unchanged, and each successful payload is wrapped in CustomerUpdateResult.
 * The dispatcher is only handed to FlowUseCase and is not used here directly.
 */
package com.lorlalin.shared.features.profile.usecase

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import app.api2.Result2 as Result

class CustomerUpdateUseCase(
    private val userRepository: UserDataSource,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<Customer, CustomerUpdateUseCase.CustomerUpdateResult>(dispatcher) {
    data class CustomerUpdateResult(val customer: Customer)

    override fun execute(customer: Customer): Flow<Result<CustomerUpdateResult>> =
        userRepository.updateCustomer(customer).map { result ->
            when (result) {
                is Result.Success -> Result.Success(CustomerUpdateResult(result.data as Customer))
                is Result.Error -> Result.Error(result.exception)
                Result.Loading -> Result.Loading
            }
        }
}
