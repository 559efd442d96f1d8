/*
 * Handles a flow of Result2 values for a GrabAndGoViewModel. It reads the customer from successful
 * GetCachedCustomerResult payloads and does nothing with any other result.
 */
package com.lorlalin.shared.features.grab_and_go

import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

class CachedCustomerCollector(
    private val viewModel: GrabAndGoViewModel
) : FlowCollector<Result2<Any>> {
    override suspend fun emit(value: Result2<Any>) {
        if (value is Result2.Success<*>) {
            // The unchecked cast throws ClassCastException if a success carries any other payload.
            val customer = (value.data as GetCachedCustomerUseCase.GetCachedCustomerResult).customer
            viewModel.apply {
            }
        }
    }
}
