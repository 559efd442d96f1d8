package com.lorlalin.shared.data.dataSource.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener as PlatformLocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat

/**
 * The device's own location: whether the app may and can read it, the last known fix, and live
 * updates handed to the registered callbacks.
 */
interface LocationDataSource2 {

    fun hasPermission(): Boolean

    fun isLocationEnabled(): Boolean

    fun isLocationAvailable(): Boolean

    fun getLastLocation(): Location?

    fun addCallback(callback: LocationCallback)

    fun removeCallback(callback: LocationCallback)

    fun startUpdates()

    fun stopLocationUpdates()

    fun removeLocationUpdates()

    /**
     * Reads the platform location service.
     */
    open class Impl(context: Context) : LocationDataSource2 {

        private val appContext = context.applicationContext
        private val locationManager = appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        private val callbacks = LinkedHashSet<LocationCallback>()

        private val updates = PlatformLocationListener { location ->
            callbacks.toList().forEach { it.onSuccess(location) }
        }

        override fun hasPermission(): Boolean =
            listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).any {
                ContextCompat.checkSelfPermission(appContext, it) == PackageManager.PERMISSION_GRANTED
            }

        override fun isLocationEnabled(): Boolean = LocationManagerCompat.isLocationEnabled(locationManager)

        override fun isLocationAvailable(): Boolean = hasPermission() && isLocationEnabled()

        // The newest fix among the enabled providers
        @SuppressLint("MissingPermission")
        override fun getLastLocation(): Location? = if (!hasPermission()) null else
            locationManager.getProviders(true).mapNotNull { locationManager.getLastKnownLocation(it) }.maxByOrNull { it.time }

        override fun addCallback(callback: LocationCallback) {
            callbacks.add(callback)
        }

        override fun removeCallback(callback: LocationCallback) {
            callbacks.remove(callback)
        }

        // GPS when it is on, else the network provider; a refused permission or no provider is
        // reported to the callbacks as a failure.
        @SuppressLint("MissingPermission")
        override fun startUpdates() {
            val provider = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
                .firstOrNull { locationManager.isProviderEnabled(it) }
            try {
                requireNotNull(provider) { "No location provider is enabled" }
                locationManager.requestLocationUpdates(provider, 0L, 0f, updates, Looper.getMainLooper())
            } catch (e: Exception) {
                callbacks.toList().forEach { it.onFailure(e) }
            }
        }

        override fun stopLocationUpdates() {
            locationManager.removeUpdates(updates)
        }

        override fun removeLocationUpdates() = stopLocationUpdates()
    }

    /**
     * The location source that the brand refresh asks for the customer's coordinates.
     */
    class LocationListener(context: Context) : Impl(context) {

        fun hasLocationPermission(): Boolean = hasPermission()
    }
}
