/*
 * Free-text query that SuggestionsUseCase sends to LocationDataSource.getAddresses.
 */
package com.lorlalin.shared.features.location

data class SuggestionRequest(val query: String)
