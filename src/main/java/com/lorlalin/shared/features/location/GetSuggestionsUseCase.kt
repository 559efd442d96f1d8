/*
 * Turns each emission of address suggestions into a result tagged with the request's query,
 * copying the exception of errors and forwarding loading as is.
 */
package com.lorlalin.shared.features.location

import app.api2.Result2
import com.lorlalin.shared.presentation.adapter.PredictionItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Only the query is carried over from the request, which lets a suggestion list be matched to the
 * text it was fetched for.
 */
internal fun Flow<Result2<List<PredictionItem.AddressSuggestion>>>.toSuggestionResult(
    request: SuggestionRequest,
): Flow<Result2<SuggestionResult>> = map { result ->
    when (result) {
        is Result2.Success -> Result2.Success(
            SuggestionResult(query = request.query, suggestions = result.data)
        )
        is Result2.Error -> Result2.Error(result.exception)
        Result2.Loading -> Result2.Loading
    }
}
