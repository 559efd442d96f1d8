package com.lorlalin.shared.features.location.pickup

import com.lorlalin.shared.features.location.SuggestionRequest

/**
 * Suspends until the search flow completes, passing each emission to SearchTextCollector.
 */
internal suspend fun LocationSelectViewModel.collectSearchText(query: String) {
    // call use case
    // and collect the response
    suggestionsUseCase.invoke(
        SuggestionRequest(query),
    ).collect(SearchTextCollector(this))
}
