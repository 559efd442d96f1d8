/*
 * Turns a successful user-coordinates result into an event that asks the view model for the place
 * address at those coordinates. Loading, error and other results are ignored and never applied to
 * the view model.
 */
package com.lorlalin.shared.features.location.delivery

import com.google.android.gms.maps.model.LatLng
import com.lorlalin.shared.domain.usecases.location.GetCoordinatesByUserLocationUseCase
import app.location.delivery.LocationDeliveryContract
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

@Suppress("FunctionName")
class UserLocationCollector<T>(private val viewModel: LocationDeliveryViewModel) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A value that is not a Result2 throws on this cast.
        val result = value as Result2<*>
        when (result) {
            is Result2.Success -> {
                // Success data must be a GetCustomerCoordinatesResult. Its latitude and longitude
                // go into a Maps LatLng, so 51.5 and -0.1 become LatLng(51.5, -0.1).
                val location =
                    (result.data as GetCoordinatesByUserLocationUseCase.GetCustomerCoordinatesResult).location
                viewModel.handleEvent(
                    LocationDeliveryContract.LocationDeliveryEvent.OnGetUserCurrentPlaceAddressEvent(
                        LatLng(
                            location.latitude, location.longitude
                        )
                    )
                )
            }

            else -> {}
        }
    }
}
