/*
 * Resolves the device's postal code as a flow of Result2 values. It checks the permission and
 * whether location is enabled, emitting an error and stopping if either fails, then emits Loading.
 * It prefers the provider's last known location; only when there is none does it register a
 * callback and start updates on the main dispatcher, suspending until a location arrives. Any
 * non-cancellation exception stops location updates before the failure is emitted.
 */
package com.lorlalin.shared.domain.usecases.location

import android.location.Location
import app.api2.Result2
import com.lorlalin.shared.data.dataSource.location.LocationDataSource
import com.lorlalin.shared.data.dataSource.location.LocationDataSource2
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.domain.exception.LocationPermissionNotGrantedException
import com.lorlalin.shared.domain.exception.LocationServiceNotEnabledException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CancellationException

class GetPostalCodeByUserLocationUseCase(
    val locationDataSource: LocationDataSource,
    val locationProvider: LocationDataSource2,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<Unit, GetPostalCodeByUserLocationUseCase.GetPostalCodeResult>(dispatcher) {

    override fun execute(parameters: Unit): Flow<Result2<GetPostalCodeResult>> = flow {
        try {
            // These checks emit their error with no Loading before it, so collectors may see an
            // Error as the first value.
            if (!locationProvider.hasPermission()) {
                emit(Result2.Error(LocationPermissionNotGrantedException()))
                return@flow
            }

            val isLocationEnabled = locationProvider.isLocationEnabled()
            if (!isLocationEnabled) {
                emit(Result2.Error(LocationServiceNotEnabledException()))
                return@flow
            }

            emit(Result2.Loading)
            val lastLocation = locationProvider.getLastLocation()
            if (lastLocation != null) {
                val postalCode =
                    locationDataSource.getPostalCode(lastLocation.latitude, lastLocation.longitude)

                // On this path an empty or blank postal code counts as a failure, not a success.
                if (postalCode.isNullOrBlank()) {
                    emit(Result2.Error(GetPostalCodeException()))
                } else {
                    emit(Result2.Success(GetPostalCodeResult(postalCode)))
                }

                return@flow
            }

            val location = withContext(Dispatchers.Main) {
                retrieveLocation()
            }

            // On this path the postal code is wrapped as returned, without the blank check used
            // above.
            val postalCode = locationDataSource.getPostalCode(location.latitude, location.longitude)
            emit(Result2.Success(GetPostalCodeResult(postalCode)))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // This stops any updates that retrieveLocation started before a later step threw.
            withContext(Dispatchers.Main) {
                locationProvider.stopLocationUpdates()
            }
            emit(toFailure(e))

        }
    }

    // Registers a callback for location updates; on cancellation updates are stopped and the callback removed.
    private suspend fun retrieveLocation(): Location = suspendCancellableCoroutine {

        // The continuation is handed to the callback; nothing else in this method resumes it, so
        // the call stays suspended until the callback does or the coroutine is cancelled.
        val callback = GetPostalCodeCallback(it, this)
        locationProvider.addCallback(callback)
        locationProvider.startUpdates()
        it.invokeOnCancellation {
            locationProvider.stopLocationUpdates()
            locationProvider.removeCallback(callback)
        }
    }


    class GetPostalCodeException : Exception()

    data class GetPostalCodeResult(val postalCode: String?)
}
