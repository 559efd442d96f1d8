/*
 * Loads locations that match the filters near an optional customer position, asking only for a
 * fixed set of fields, and applies every result, loading ones included.
 */
package com.lorlalin.shared.features.location.pickup

import com.google.android.gms.maps.model.LatLng
import com.lorlalin.shared.data.network.LocationFilter
import com.lorlalin.shared.features.location.LocationsRequest

internal suspend fun LocationSelectViewModel.searchForLocation(
    filters: Set<LocationFilter>,
    customerPosition: LatLng?
) {
    // The field names are joined with commas into one string, and the Settings entry names the two
    // settings it selects in brackets.
    val fields = listOf(
        "Address", "Amenities",
        "AvailabilitySchedules", "EffectiveDateTime", "Email",
        "FavoriteFlag", "GeoCoordinate", "Distance",
        "Holidays", "Id", "ImageUrls",
        "Localization", "LogoUrl", "Name",
        "Preferences", "Timezone", "TimezoneId",
        "NewsText",
        "NewsExpiryDatetime",
        "Settings[SettingName:PickUpTimeIncrement,DeliveryTimeIncrement]"
    ).joinToString(",")

    locationsUseCase.invokeFlow(
        LocationsRequest(
            filters,
            customerPosition,
            fields
        )
    ).collect {
        applyResult(it)
    }
}
