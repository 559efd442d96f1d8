/*
 * Maps a stream of customer results into update-customer results, one for one. Each upstream value
 * is converted inside a wrapping collector and re-emitted to the caller in order. Success data is
 * wrapped in UpdateCustomerResult.
 */
package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.ui.Customer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2 as Result

class UpdateCustomerUseCaseExecuteMapFlow(
    val upstream: Flow<Result<Customer>>
) : Flow<Result<UpdateCustomerUseCase.UpdateCustomerResult>> {
    override suspend fun collect(collector: FlowCollector<Result<UpdateCustomerUseCase.UpdateCustomerResult>>) {
        upstream.collect(object : FlowCollector<Result<Customer>> {
            override suspend fun emit(value: Result<Customer>) {
                collector.emit(when (value) {
                    is Result.Success -> Result.Success(UpdateCustomerUseCase.UpdateCustomerResult(value.data))
                    is Result.Error -> Result.Error(value.exception)
                    Result.Loading -> Result.Loading
                })
            }
        })
    }
}
