/*
 * Maps each customer result to an update result before passing it downstream. Success wraps the
 * customer in CustomerUpdateResult, Error carries over only its exception, and Loading passes
 * through as is. Each source emission gives exactly one downstream emission, in order.
 */
package com.lorlalin.shared.features.allergy_pref

import com.lorlalin.shared.data.ui.Customer
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

internal class CustomerUpdateMapCollector(val downstream: FlowCollector<Result2<CustomerUpdateUseCase.CustomerUpdateResult>>) :
    FlowCollector<Result2<Customer>> {
    override suspend fun emit(value: Result2<Customer>) {
        val result: Result2<CustomerUpdateUseCase.CustomerUpdateResult> = when (value) {
            is Result2.Success ->
                Result2.Success(CustomerUpdateUseCase.CustomerUpdateResult(customer = value.data))

            is Result2.Error -> Result2.Error(
                exception = value.exception
            )

            Result2.Loading -> Result2.Loading
        }
        downstream.emit(result)
    }
}
