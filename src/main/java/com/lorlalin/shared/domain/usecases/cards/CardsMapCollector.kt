/*
 * Maps each upstream Result2 into a Result2 holding GetCustomerCardsResult and emits it
 * downstream. Loading passes through, Error becomes a failure via toFailure, and Success data is
 * cast to a card list and wrapped.
 */
package com.lorlalin.shared.domain.usecases.cards

import com.lorlalin.shared.domain.toFailure
import com.lorlalin.shared.data.ui.CustomerCard
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

/** Collector for the `.map { }` step that wraps the card list in [GetCustomerCardsUseCase.GetCustomerCardsResult]. */
internal class CardsMapCollector<T>(
    private val downstream: FlowCollector<Result2<GetCustomerCardsUseCase.GetCustomerCardsResult>>,
    private val useCase: GetCustomerCardsUseCase,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val result = value as Result2<*>
        val mapped: Result2<GetCustomerCardsUseCase.GetCustomerCardsResult> =
            when (result) {
                Result2.Loading -> Result2.Loading
                is Result2.Error -> result.exception.toFailure()
                is Result2.Success -> {
                    // The cast checks only that data is a List, so a non-list throws here, while
                    // element types go unchecked until the cards are used.
                    @Suppress("UNCHECKED_CAST")
                    val data = result.data as List<CustomerCard>
                    Result2.Success(GetCustomerCardsUseCase.GetCustomerCardsResult(data))
                }
            }
        downstream.emit(mapped)
    }
}
