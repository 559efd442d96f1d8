/*
 * Maps each emission of a per-brand location map to a result for the single brand named in the
 * request, while errors keep their exception and loading passes through.
 */
package com.lorlalin.shared.features.location

import app.api2.Result2
import com.lorlalin.shared.data.brands.SelectedBrand
import com.lorlalin.shared.data.ui.Location
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * getValue throws NoSuchElementException when a success map lacks the requested brand, and that
 * exception reaches the collector rather than becoming an error result.
 */
public fun Flow<Result2<Map<SelectedBrand, List<Location>>>>.toLocationsByBrandResult(
    request: LocationsByBrandRequest,
): Flow<Result2<LocationsByBrandResult>> = map { result ->
    when (result) {
        is Result2.Success -> Result2.Success(
            LocationsByBrandResult(
                brand = request.brand,
                locations = result.data.getValue(request.brand),
            )
        )
        is Result2.Error -> Result2.Error(result.exception)
        Result2.Loading -> Result2.Loading
    }
}
