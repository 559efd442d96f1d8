/*
 * Turns a single location callback into the result of a suspended coroutine for
 * GetPostalCodeByUserLocationUseCase. A location resumes the coroutine with that location, while a
 * null location or a failure resumes it with GetPostalCodeException.
 */
package com.lorlalin.shared.domain.usecases.location

import android.location.Location
import com.lorlalin.shared.data.dataSource.location.LocationCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class GetPostalCodeCallback(val continuation: CancellableContinuation<Location>,
                            val useCase: GetPostalCodeByUserLocationUseCase
) : LocationCallback {
    override fun onFailure(e: Exception?) {
        useCase.locationProvider.removeLocationUpdates()
        if (continuation.isActive) {
            continuation.resumeWithException(GetPostalCodeByUserLocationUseCase.GetPostalCodeException())
        }
    }

    override fun onSuccess(location: Location?) {
        if (continuation.isActive) {
            location?.let {
                continuation.resume(location)
            } ?: continuation.resumeWithException(GetPostalCodeByUserLocationUseCase.GetPostalCodeException())
        }
        // Updates are removed even when the continuation is no longer active, so the provider
        // stops after its first reply.
        useCase.locationProvider.removeLocationUpdates()
    }
}
