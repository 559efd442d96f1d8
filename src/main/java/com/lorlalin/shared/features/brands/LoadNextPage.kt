/*
 * Requests the page of brands that follows those already held in the state, reuses the state's
 * coordinates, and hands each emitted value to applyResult. Loading and error emissions are mapped
 * to LoadingResult and PaginationErrorResult, and collect suspends until the request flow
 * completes.
 */
package com.lorlalin.shared.features.brands

import com.lorlalin.shared.data.brands.GetBrandsUseCaseRequest
import com.lorlalin.shared.features.brands.BrandListViewModel2.LoadingResult
import com.lorlalin.shared.features.brands.BrandListViewModel2.PaginationErrorResult
import com.lorlalin.shared.util.mapErrorToSuccess
import com.lorlalin.shared.util.mapLoadingToSuccess
import paging.LoadStatus

/**
 * Loads the next page of brands, starting after the brands already loaded,
 * unless the current load status is [LoadStatus.Idle2].
 */
suspend fun BrandListViewModel2.loadNextPage() {
    val currentState = currentState()
    val loadStatus = currentState.loadStatus
    if (loadStatus == LoadStatus.Idle) {
        return
    }

    // The offset is the count of brands already loaded, so with 20 loaded the request starts at
    // offset 20.
    brandCache.invokeFlow(
        request =
            GetBrandsUseCaseRequest(
                offset = currentState.brands.size,
                coordinates = currentState.coordinates,
            ),
    )
        .mapLoadingToSuccess {
            LoadingResult
        }
        .mapErrorToSuccess {
            PaginationErrorResult(it)
        }.collect {
            applyResult(it)
        }
}
