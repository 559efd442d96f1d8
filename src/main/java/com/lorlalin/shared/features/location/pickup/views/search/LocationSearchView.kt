/*
 * Defines the contract for a location search widget. It reports typing, suggestion picks and
 * clearing as SearchEvent values through output, and it shows the suggestions carried by
 * LocationSearchViewState. Callers can also set or clear its text directly.
 */
package com.lorlalin.shared.features.location.pickup.views.search

import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.presentation.adapter.PredictionItem
import com.lorlalin.shared.util.SingleEventLiveData
import app.viewmodel.ViewModelContract

interface LocationSearchView : ViewModelContract<LocationSearchView.LocationSearchViewState, LocationSearchView.SearchEvent> {

    val output: SingleEventLiveData<SearchEvent>


    fun clearText()

    fun setText(query: String?)

    sealed class SearchEvent {
        data class SearchForSuggestionsEvent(val query: String) : SearchEvent()
        data class SelectPlaceEvent(val placeId: String) : SearchEvent()
        data class SelectLocationEvent(val location: Location) : SearchEvent()
        object ClearEvent : SearchEvent()
    }

    data class LocationSearchViewState(val suggestions: List<PredictionItem>, val searchQuery: String) {
        /**
         * Builds a state with an empty search query, for callers that only supply suggestions.
         */
        constructor(suggestions: List<PredictionItem>)
                : this(suggestions, "")
    }
}
