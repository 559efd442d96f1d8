/*
 * Bridges a one-shot location callback into a suspended coroutine. A non-null location resumes the
 * continuation with that location. A null location or a failure resumes it with
 * GetCustomerCoordinatesException, and either outcome stops location updates on the use case's
 * data source.
 */
package com.lorlalin.shared.domain.usecases.location

import android.location.Location
import com.lorlalin.shared.data.dataSource.location.LocationCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class CoordinatesCallback(val continuation: CancellableContinuation<Location>,
                          val useCase: GetCoordinatesByUserLocationUseCase
) : LocationCallback {
    override fun onFailure(e: Exception?) {
        useCase.locationDataSource.removeLocationUpdates()
        // The isActive check keeps a continuation that was already cancelled or completed from
        // being resumed a second time.
        if (continuation.isActive) {
            continuation.resumeWithException(GetCoordinatesByUserLocationUseCase.GetCustomerCoordinatesException())
        }
    }

    override fun onSuccess(location: Location?) {
        if (continuation.isActive) {
            location?.let {
                continuation.resume(location)
            } ?: continuation.resumeWithException(GetCoordinatesByUserLocationUseCase.GetCustomerCoordinatesException())
        }
        useCase.locationDataSource.removeLocationUpdates()
    }
}
