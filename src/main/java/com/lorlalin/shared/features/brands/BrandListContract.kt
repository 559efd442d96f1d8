/*
 * Defines the brand list screen's contract: Model holds the shown items, their paging status and a
 * loading flag, and BrandListEvent names each user action the screen sends back.
 */
package com.lorlalin.shared.features.brands

import com.lorlalin.shared.presentation.ViewModelContract.ViewEffect
import app.viewmodel.ViewModelContract
import paging.LoadStatus

interface BrandListContract: ViewModelContract<BrandListContract.Model, BrandListContract.BrandListEvent> {

    data class Model(
        val listState: BrandListState,
        val isLoading: Boolean,
    ) {
        data class BrandListState(
            val items: List<BrandListItem>,
            val pagination: LoadStatus
        )
    }

    sealed class BrandListEvent : ViewEffect {
        data class BrandItemSelectedEvent(val brandId: Int) : BrandListEvent()
        object BackClicked: BrandListEvent()
        /**
         * Carries the query text exactly as given, so an empty string reaches the handler as well.
         */
        data class SearchQueryChangedEvent(val query: String) : BrandListContract.BrandListEvent()
        object ReloadRequested : BrandListEvent()
        object ListRefreshRequested : BrandListEvent()
        object ListRetryRequested : BrandListEvent()
    }
}
