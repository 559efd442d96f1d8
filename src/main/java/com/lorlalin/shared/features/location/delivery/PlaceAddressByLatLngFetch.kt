/*
 * Looks up an address for one map coordinate and sends every result to the view model through
 * PlaceAddressCollector. run suspends until the flow ends.
 */
package com.lorlalin.shared.features.location.delivery

import com.google.android.gms.maps.model.LatLng
import com.lorlalin.shared.features.location.GetAddressUseCase

class PlaceAddressByLatLngFetch(
    private val viewModel: LocationDeliveryViewModel,
    private val latLng: LatLng,
) {
    suspend fun run() {
        // The request takes longitude first, then latitude.
        viewModel.getAddressUseCase
            .invokeFlow(
                GetAddressUseCase.AddressRequest(latLng.longitude, latLng.latitude),
            ).collect(PlaceAddressCollector(viewModel))
    }
}
