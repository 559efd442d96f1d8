/*
 * Wraps each customer received from upstream in a GetObservableCustomerResult and passes it on as
 * a Success, with no filtering or error path.
 */
package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.ui.Customer
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

internal class ObservableCustomerMapCollector(
    private val collector: FlowCollector<Result2.Success<GetObservableCustomerResult>>
) : FlowCollector<Customer> {

    override suspend fun emit(value: Customer) {
        collector.emit(Result2.Success(GetObservableCustomerResult(customer = value)))
    }
}
