/*
 * Exposes the stored user as a continuous stream of results. execute takes the data source's
 * observeUser flow, drops null values, and returns ObservableCustomerMap built over what remains.
 */
package com.lorlalin.shared.domain.usecases

import kotlinx.coroutines.flow.filterNotNull
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import app.api2.Result2 as Result

class GetObservableCustomerUseCase(private val userRepository: UserDataSource, defaultDispatcher: CoroutineDispatcher): FlowUseCase<GetObservableCustomerRequest, GetObservableCustomerResult>(defaultDispatcher) {
    override fun execute(request: GetObservableCustomerRequest): Flow<Result<GetObservableCustomerResult>> {
        // Because of filterNotNull, nothing is emitted while observeUser yields null, so
        // subscribers wait instead of receiving an error.
        return ObservableCustomerMap(userRepository.observeUser().filterNotNull())
    }
}
