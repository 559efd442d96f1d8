/*
 * Keeps selectedBrand in step with the selection observed from the brand repository.
 */
package com.lorlalin.shared.features.favorites

import com.lorlalin.shared.data.brands.ObserveSelectedBrandUseCaseRequest
import com.lorlalin.shared.data.brands.ObserveSelectedBrandUseCaseResult
import app.api2.getOrNull

suspend fun FavoriteViewModel.subscribeToSelectedBrand() {
    // Every emission overwrites selectedBrand, and a failed result sets it to null instead of
    // keeping the last brand.
    brandRepository.execute(ObserveSelectedBrandUseCaseRequest)
        .collect { result ->
            selectedBrand = result.getOrNull<ObserveSelectedBrandUseCaseResult>()?.selectedBrand
        }
}
