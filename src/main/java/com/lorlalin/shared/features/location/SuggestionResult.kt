/*
 * Keeps the query beside its address suggestions so the two stay paired.
 */
package com.lorlalin.shared.features.location

import com.lorlalin.shared.presentation.adapter.PredictionItem

data class SuggestionResult(val query: String, val suggestions: List<PredictionItem.AddressSuggestion>)
