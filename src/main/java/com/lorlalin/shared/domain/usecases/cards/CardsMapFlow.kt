/*
 * Collecting this flow collects the source through a CardsMapCollector, so each upstream result
 * reaches the given collector already mapped to GetCustomerCardsResult.
 */
package com.lorlalin.shared.domain.usecases.cards

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

/** Flow that maps the cards list to [GetCustomerCardsUseCase.GetCustomerCardsResult]. */
internal class CardsMapFlow(
    private val source: Flow<*>,
    private val useCase: GetCustomerCardsUseCase,
) : Flow<Result2<GetCustomerCardsUseCase.GetCustomerCardsResult>> {
    override suspend fun collect(collector: FlowCollector<Result2<GetCustomerCardsUseCase.GetCustomerCardsResult>>) {
        source.collect(CardsMapCollector(collector, useCase))
    }
}
