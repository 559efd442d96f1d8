/*
 * Reports the device's current location as a flow of Result2. It checks location permission first,
 * then that location services are enabled. It then emits Loading and uses the cached last location
 * if there is one. Otherwise it suspends until CoordinatesCallback, which holds the continuation,
 * supplies a location. Exceptions other than cancellation stop location updates and are emitted as
 * a failure.
 */
package com.lorlalin.shared.domain.usecases.location

import com.lorlalin.shared.domain.toFailure
import android.location.Location
import app.api2.Result2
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

class GetCoordinatesByUserLocationUseCase(
    val locationDataSource: LocationDataSource2,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<Unit, GetCoordinatesByUserLocationUseCase.GetCustomerCoordinatesResult>(dispatcher) {
    /**
     * The build method has to be implemented in as a Flow entry point.
     */
    override fun execute(request: Unit): Flow<Result2<GetCustomerCoordinatesResult>> {
        return flow {
            try {
                // Permission is checked before the services flag, so a user missing both gets
                // LocationPermissionNotGrantedException, and neither error path emits Loading.
                if (!locationDataSource.hasPermission()) {
                    emit(Result2.Error(LocationPermissionNotGrantedException()))
                    return@flow
                }

                if (!locationDataSource.isLocationEnabled()) {
                    emit(Result2.Error(LocationServiceNotEnabledException()))
                    return@flow
                }

                emit(Result2.Loading)

                // A non-null cached location ends the flow at once, so no callback is registered
                // and updates are never started.
                locationDataSource.getLastLocation()?.let { location ->
                    emit(Result2.Success(GetCustomerCoordinatesResult(location)))
                    return@flow
                }

                // No cached location: wait on the main thread for the first location update
                val coordinates = withContext(Dispatchers.Main) {
                    suspendCancellableCoroutine { cont ->
                        val callback = CoordinatesCallback(cont, this@GetCoordinatesByUserLocationUseCase)
                        locationDataSource.addCallback(callback)
                        locationDataSource.startUpdates()

                        // If the collector is cancelled while waiting, updates stop and the
                        // callback is detached, so the data source no longer reports to an
                        // abandoned continuation.
                        cont.invokeOnCancellation {
                            locationDataSource.stopLocationUpdates()
                            locationDataSource.removeCallback(callback)
                        }
                    }
                }

                emit(Result2.Success(GetCustomerCoordinatesResult(coordinates)))

            } catch (e: CancellationException) {
                // Rethrown so cancellation propagates normally instead of being caught below and
                // emitted as a failure.
                throw e
            } catch (e: Exception) {
                // Updates are stopped on Main, the same dispatcher they were started on.
                withContext(Dispatchers.Main) {
                    locationDataSource.stopLocationUpdates()
                }
                emit(e.toFailure())
            }
        }
    }

    class GetCustomerCoordinatesException : Exception()

    /**
     * Holds the Android Location from either the cached value or the awaited update.
     */
    data class GetCustomerCoordinatesResult(val location: Location)
}
