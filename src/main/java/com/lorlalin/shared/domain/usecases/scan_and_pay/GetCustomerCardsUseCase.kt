/*
 * Returns the customer card list by wrapping the user data source's card flow in
 * CustomerCardsMappingFlow, which maps each result for the caller.
 */
package com.lorlalin.shared.domain.usecases.scan_and_pay

import com.lorlalin.shared.domain.usecases.scan_and_pay.CustomerCardsOutcome.CustomerCardsResult
import app.api2.Result2
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow

class GetCustomerCardsUseCase(
    private val userRepository: UserDataSource,
    internal val appSettings: AppSettings,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<GetCustomerCardsRequest, CustomerCardsResult>(dispatcher) {

    override fun execute(parameters: GetCustomerCardsRequest): Flow<Result2<CustomerCardsResult>> {
        // Passing this gives the mapping access to appSettings.
        return CustomerCardsMappingFlow(
            upstream = userRepository.getCustomerCards(parameters.forceReload),
            useCase = this
        )
    }
}
