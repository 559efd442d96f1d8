/*
 * Adapts a flow of customer results into a flow of external-customer results. Each success's
 * customer is wrapped, and errors and loading pass through unchanged, with one emitted value per
 * upstream value in the same order.
 */
package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.ui.Customer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

internal class CreateExternalCustomerMappedFlow(
    private val upstream: Flow<Result2<Customer>>
) : Flow<Result2<CreateExternalCustomerUseCase.CreateExternalCustomerResult>> {
    override suspend fun collect(collector: FlowCollector<Result2<CreateExternalCustomerUseCase.CreateExternalCustomerResult>>) {
        // The upstream is collected anew each time this flow is collected, in the collector's
        // coroutine.
        upstream.collect { result ->
            val mapped: Result2<CreateExternalCustomerUseCase.CreateExternalCustomerResult> = when (result) {
                is Result2.Success -> Result2.Success(
                    CreateExternalCustomerUseCase.CreateExternalCustomerResult(result.data)
                )

                is Result2.Error -> Result2.Error(result.exception)
                is Result2.Loading -> Result2.Loading
            }

            collector.emit(mapped)
        }
    }
}
