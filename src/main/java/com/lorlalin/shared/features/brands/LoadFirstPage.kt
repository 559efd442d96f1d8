package com.lorlalin.shared.features.brands

import com.lorlalin.shared.data.brands.GetBrandsUseCaseRequest
import com.lorlalin.shared.data.ui.GeoCoordinate
import com.lorlalin.shared.features.brands.BrandListViewModel2.LoadingResult
import com.lorlalin.shared.features.brands.BrandListViewModel2.PaginationErrorResult
import com.lorlalin.shared.util.mapErrorToSuccess
import com.lorlalin.shared.util.mapLoadingToSuccess

/**
 * Performs the initial brand-list load, using the last known location when location
 * permission is granted and location is enabled.
 */
suspend fun BrandListViewModel2.loadFirstPage() {
    val hasPermission = locationDataSource.hasPermission()
    // Location is read only with permission granted and location enabled; otherwise the first page
    // is requested with null coordinates.
    val looation = if (hasPermission && locationDataSource.isLocationEnabled()
    ) {
        try {
            locationDataSource.getLastLocation()?.let { geoLocation ->
                // Convert to a geo coordinate
                GeoCoordinate(
                    geoLocation.latitude,
                    geoLocation.longitude
                )
            }
        } catch (e: Exception) {
            // Any failure reading the last location falls back to null, so the first page still
            // loads without coordinates.
            null
        }
    } else {
        null
    }

// Kick off the first page load once location data is
// resolved.
    brandCache.invokeFlow(
        request = GetBrandsUseCaseRequest(
            offset = 0,
            coordinates = looation
        ),
    )
        .mapLoadingToSuccess {
            LoadingResult
        }
        .mapErrorToSuccess {
            // Errors become PaginationErrorResult and go through applyResult like any other
            // result.
            PaginationErrorResult(it)
        }.collect {
            applyResult(it)
        }
}
