/*
 * Requests details for one place id and collects the resulting flow with PlaceDetailsCollector.
 * run returns once the flow completes.
 */
package com.lorlalin.shared.features.location.delivery

class PlaceDetailsByPlaceIdFetch(
    private val viewModel: LocationDeliveryViewModel,
    private val placeId: String,
) {
    suspend fun run() {
        viewModel.placeDetailsUseCase
            .invokeFlow(PlaceDetailsRequest(placeId))
            .collect(PlaceDetailsCollector(viewModel))
    }
}
