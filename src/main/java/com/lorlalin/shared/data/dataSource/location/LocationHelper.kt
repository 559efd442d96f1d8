package com.lorlalin.shared.data.dataSource.location

import android.content.Context
import android.location.LocationManager
import androidx.core.location.LocationManagerCompat

/**
 * Whether the device's location services are on; the delivery map and the address editor ask it
 * before they locate the customer.
 */
class LocationHelper {
    fun isLocationEnabled(context: Context): Boolean =
        LocationManagerCompat.isLocationEnabled(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
}
