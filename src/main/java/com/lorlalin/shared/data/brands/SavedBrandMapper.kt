package com.lorlalin.shared.data.brands

import com.lorlalin.shared.data.ui.GeoCoordinate

/** What the brand file keeps: the card programs are not saved with it. */
fun SelectedBrand.toSavedBrand() = SavedBrand(
    id, name, supportEmail, coordinates?.latitude, coordinates?.longitude, settings?.data, locations,
    hasRewards, mobileOrderingFlag, depthMessages,
)

fun SavedBrand.toSelectedBrand() = SelectedBrand(
    id, name, supportEmail,
    if (latitude != null && longitude != null) GeoCoordinate(latitude, longitude) else null,
    settings?.let { BrandSettings(it) }, locations.orEmpty(), hasRewards, mobileOrderingFlag,
    depthMessages = depthMessages,
)
