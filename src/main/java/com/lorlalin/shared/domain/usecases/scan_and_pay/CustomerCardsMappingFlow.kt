/*
 * A Flow that, on each collect call, collects its upstream card-list flow through a new
 * CustomerCardsMappingCollector, so every mapped result goes to the caller's collector. The use
 * case is passed along so the collector can read its app settings.
 */
package com.lorlalin.shared.domain.usecases.scan_and_pay

import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.domain.usecases.scan_and_pay.CustomerCardsOutcome.CustomerCardsResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2 as Result

class CustomerCardsMappingFlow(
    private val upstream: Flow<Result<List<CustomerCard>>>,
    private val useCase: GetCustomerCardsUseCase,
) : Flow<Result<CustomerCardsResult>> {

    override suspend fun collect(collector: FlowCollector<Result<CustomerCardsResult>>) {
        upstream.collect(
            CustomerCardsMappingCollector(
                downstream = collector,
                useCase = useCase,
            )
        )
    }
}
