package com.lorlalin.shared.domain.usecases.scan_and_pay

import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow

class GetCustomerCardsUseCase(
    private val userRepository: UserDataSource,
    internal val appSettings: AppSettings,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase(dispatcher) {

    override fun execute(parameters: Any?): Flow<*> {
        val request = parameters as GetCustomerCardsRequest
        // Passes itself so the collector can read appSettings and call toFailure.
        return CustomerCardsMappingFlow(
            upstream = userRepository.getCustomerCards(request.forceReload),
            useCase = this
        )
    }
}
