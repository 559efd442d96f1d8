/*
 * Maps the last known location to latitude and longitude, or null if absent.
 */
package com.lorlalin.shared.data.brands

import com.lorlalin.shared.data.ui.GeoCoordinate

internal suspend fun RefreshSelectedBrandUseCase.lookupLocation(): GeoCoordinate? {
    return this.locationDataSource.getLastLocation()?.let {
        GeoCoordinate(it.latitude, it.longitude)
    }
}
