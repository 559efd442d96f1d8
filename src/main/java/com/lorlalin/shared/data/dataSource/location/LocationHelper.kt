package com.lorlalin.shared.data.dataSource.location

import android.content.Context
import android.content.IntentSender
import android.location.LocationManager
import androidx.core.location.LocationManagerCompat
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.Priority

/**
 * Whether the device's location services are on; the delivery map and the address editor ask it
 * before they locate the customer.
 */
class LocationHelper {
    fun isLocationEnabled(context: Context): Boolean =
        LocationManagerCompat.isLocationEnabled(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)

    fun isEnabled(context: Context): Boolean = isLocationEnabled(context)

    /**
     * Runs onEnabled when location is on; otherwise asks Play services' location settings, which
     * hand back the screen that turns it on (onNotEnabled launches it for a result).
     */
    fun ensureLocationEnabled(context: Context, onEnabled: () -> Unit, onNotEnabled: (IntentSender) -> Unit) {
        if (isLocationEnabled(context)) return onEnabled()
        val request = LocationSettingsRequest.Builder()
            .addLocationRequest(LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 10_000L).build())
            .build()
        LocationServices.getSettingsClient(context).checkLocationSettings(request)
            .addOnSuccessListener { onEnabled() }
            .addOnFailureListener { error -> (error as? ResolvableApiException)?.let { onNotEnabled(it.resolution.intentSender) } }
    }
}
