package com.lorlalin.shared.data.dataSource.location

import android.location.Location

/**
 * Receives the device location updates that LocationDataSource2 delivers while they run.
 */
interface LocationCallback {
    fun onSuccess(location: Location?)
    fun onFailure(e: Exception?)
}
