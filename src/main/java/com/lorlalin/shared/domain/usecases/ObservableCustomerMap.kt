package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.ui.Customer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

// Maps every customer from the upstream flow to a successful result.
internal class ObservableCustomerMap(
    private val upstream: Flow<Customer>,
) : Flow<Result2.Success<GetObservableCustomerResult>> {

    /**
     * Each collect call collects upstream again through a new wrapper, so no values are shared
     * between collectors.
     */
    override suspend fun collect(collector: FlowCollector<Result2.Success<GetObservableCustomerResult>>) {
        upstream.collect(ObservableCustomerMapCollector(collector))
    }
}
