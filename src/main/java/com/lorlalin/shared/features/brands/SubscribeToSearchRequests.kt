/*
 * Turns search terms sent into eventChannel into brand searches and applies each outcome to the
 * view model. Terms under three characters become empty, repeats are dropped, and a term must stay
 * unchanged for 300 ms before it becomes a request with the current coordinates. flatMapLatest
 * cancels an in-flight search when a newer request arrives, and consumeAsFlow allows only one
 * collection.
 */
package com.lorlalin.shared.features.brands

import com.lorlalin.shared.data.brands.SearchBrandsUseCaseRequest
import com.lorlalin.shared.features.brands.BrandListViewModel2.CompletedResult
import com.lorlalin.shared.features.brands.BrandListViewModel2.SearchErrorResult
import kotlinx.coroutines.flow.debounce
import com.lorlalin.shared.util.mapErrorToSuccess
import com.lorlalin.shared.util.mapLoadingToSuccess
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map

/**
 * Typing "a" then "ab" yields "" twice, so distinctUntilChanged drops the second one.
 */
suspend fun BrandListViewModel2.subscribeToSearchRequests() {
    // Debounce search terms from the channel and apply the
// results of the latest search request.
    eventChannel
        .consumeAsFlow()
        .map {
            // Terms shorter than three characters become an empty query
            if (it.length >= 3) it else ""
        }
        .distinctUntilChanged()
        .debounce(300L)
        .map { searchTerm ->
            SearchBrandsUseCaseRequest(
                query = searchTerm,
                coordinates =
                    currentState().coordinates,
            )
        }.flatMapLatest { searchRequest ->
            pageUseCase(
                searchRequest,
            )
                .mapLoadingToSuccess {
                    CompletedResult
                }
                .mapErrorToSuccess {
                    SearchErrorResult(it)
                }
        }.collect {
            applyResult(it)
        }
}
