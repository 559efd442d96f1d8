/*
 * Reloads the selected brand through the brand store and passes every result to handleResult,
 * turning an error into an empty result with both fields null.
 */
package com.lorlalin.shared.features.landing.home.campus

import com.lorlalin.shared.data.brands.RefreshSelectedBrandUseCaseRequest
import com.lorlalin.shared.data.brands.RefreshSelectedBrandUseCaseResult
import com.lorlalin.shared.util.mapErrorToSuccess

private suspend fun HomeCampusViewModel.refreshSelectedBrand(
    forceRefresh: Boolean
) {
    brandsStore.observe(
        RefreshSelectedBrandUseCaseRequest(forceRefresh)
    ).mapErrorToSuccess {
        //empty
        RefreshSelectedBrandUseCaseResult(null, null)
    }.collect(this::handleResult)
}
