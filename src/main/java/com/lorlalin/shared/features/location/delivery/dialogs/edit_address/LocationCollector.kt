/*
 * Collects results of the user-coordinates lookup and turns each successful one into an
 * OnGetPlaceAddressEvent sent to the view model's handleEvent, so the device location goes through
 * normal event handling.
 */
package com.lorlalin.shared.features.location.delivery.dialogs.edit_address

import app.api2.Result2
import com.google.android.gms.maps.model.LatLng
import com.lorlalin.shared.domain.usecases.location.GetCoordinatesByUserLocationUseCase
import kotlinx.coroutines.flow.FlowCollector

class LocationCollector<T>(
    private val viewModel: EditDeliveryAddressViewModel
) : FlowCollector<Result2<GetCoordinatesByUserLocationUseCase.GetCustomerCoordinatesResult>> {
    override suspend fun emit(value: Result2<GetCoordinatesByUserLocationUseCase.GetCustomerCoordinatesResult>) {
        // Only a successful lookup moves the map to the user's location
        if (value is Result2.Success) {
            val location = value.data.location
            // Latitude and longitude are copied into a Maps LatLng because the event carries that
            // type, not the result's location object; failed lookups send no event and no error.
            val event = EditAddressEvent.OnGetPlaceAddressEvent(
                LatLng(
                    location.latitude,
                    location.longitude
                )
            )

            viewModel.handleEvent(event)
        }

    }

}
