/*
 * Requests address suggestions for the typed query through the view model's suggestion use case
 * and routes each emitted value to the view model through a SearchTextCollector.
 */
package com.lorlalin.shared.features.location.delivery

import com.lorlalin.shared.features.location.SuggestionRequest

class SearchTextAction(
    private val viewModel: LocationDeliveryViewModel,
    private val query: String
) {
    suspend operator fun invoke() {
        val caseFlow = viewModel.suggestionUseCase.invokeFlow(SuggestionRequest(query))

        val collector = SearchTextCollector<Any?>(viewModel)
        caseFlow.collect(collector)
    }
}
