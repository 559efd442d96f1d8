package com.lorlalin.shared.features.location.delivery

import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.app.settings.LocationSettings

// The delivery screen's names for the location settings (AppSettings.getLocationSettings()).

fun AppSettings.locationPreferences(): LocationSettings = getLocationSettings()

/** Marks the delivery-address step as skipped, so it is offered only once to a customer with no address. */
fun AppSettings.skipDeliveryAddress() = getLocationSettings().setDeliveryAddressSkipped(true)
