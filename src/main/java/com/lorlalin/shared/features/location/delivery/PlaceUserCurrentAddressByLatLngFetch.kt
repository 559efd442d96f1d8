/*
 * Runs the same coordinate lookup as PlaceAddressByLatLngFetch, but collects it with
 * UserCurrentAddressCollector, which rewraps a success as a current-address result.
 */
package com.lorlalin.shared.features.location.delivery

import com.google.android.gms.maps.model.LatLng
import com.lorlalin.shared.features.location.GetAddressUseCase

class PlaceUserCurrentAddressByLatLngFetch(
    private val viewModel: LocationDeliveryViewModel,
    private val latLng: LatLng,
) {
    suspend fun run() {
        // The request takes longitude first, then latitude.
        viewModel.getAddressUseCase
            .invokeFlow(
                GetAddressUseCase.AddressRequest(latLng.longitude, latLng.latitude),
            ).collect(UserCurrentAddressCollector(viewModel))
    }
}
