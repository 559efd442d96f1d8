package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.dataSource.user.UserRepository
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import app.api2.Result2 as Result

class GetObservableCustomerUseCase(private val userRepository: UserRepository, defaultDispatcher: CoroutineDispatcher): FlowUseCase<GetObservableCustomerRequest, Result<GetObservableCustomerResult>>(defaultDispatcher) {
    override fun execute(request: GetObservableCustomerRequest): Flow<Result<GetObservableCustomerResult>> {
        // Only Success is ever emitted here, never Loading or Error. Repository exceptions reach
        // the collector uncaught, and the request argument is unused.
        return userRepository.observeCustomer()
            .map { customer -> Result.Success(GetObservableCustomerResult(customer)) }
    }
}
