/*
 * Fetches the location for the chosen brand location and passes each result to applyResult, with a
 * success wrapped as a brand-location-loaded result.
 */
package com.lorlalin.shared.features.favorites

import com.lorlalin.shared.data.brands.BrandLocation
import com.lorlalin.shared.features.location.GetLocationRequest
import com.lorlalin.shared.util.mapSuccess

suspend fun FavoriteViewModel.onFavoriteReorderStarted(brandLocation: BrandLocation) {
    locationUseCase.execute(GetLocationRequest(brandLocation.id, true))
        .mapSuccess { FavoritesContract.BrandLocationLoadedResult(it.location) }
        .collect { result ->
            applyResult(result)
        }
}
