/*
 * Wraps a customer result flow as a flow of update results. Each collect call collects sourceFlow
 * anew and maps its values through CustomerUpdateMapCollector within the collector's coroutine,
 * with no buffering.
 */
package com.lorlalin.shared.features.allergy_pref

import com.lorlalin.shared.data.ui.Customer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

public class CustomerUpdateMappedFlow(val sourceFlow: Flow<Result2<Customer>>) :
    Flow<Result2<CustomerUpdateUseCase.CustomerUpdateResult>> {
    override suspend fun collect(collector: FlowCollector<Result2<CustomerUpdateUseCase.CustomerUpdateResult>>) {
        sourceFlow.collect(CustomerUpdateMapCollector(collector))
    }
}
