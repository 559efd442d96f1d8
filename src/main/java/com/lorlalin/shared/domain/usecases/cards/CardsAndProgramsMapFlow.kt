/*
 * Nothing runs until collect is called. Each collect call collects the source again through a new
 * CardsAndProgramsMapCollector, which forwards the mapped results to the caller's collector.
 */
package com.lorlalin.shared.domain.usecases.cards

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

/** Flow that maps the card list result, adding the filtered payment programs. */
internal class CardsAndProgramsMapFlow(
    private val source: Flow<*>,
    private val useCase: GetCustomerCardsAndProgramsUseCase,
    private val request: GetCustomerCardsAndProgramsUseCase.GetCustomerCardsAndProgramsRequest,
) : Flow<Result2<GetCustomerCardsAndProgramsUseCase.GetCustomerCardsAndProgramsResult>> {
    override suspend fun collect(
        collector: FlowCollector<Result2<GetCustomerCardsAndProgramsUseCase.GetCustomerCardsAndProgramsResult>>,
    ) {
        source.collect(CardsAndProgramsMapCollector(collector, useCase, request))
    }
}
