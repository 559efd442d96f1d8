/*
 * Starts the nearest-location lookup for one delivery address and collects its flow through a
 * mapping collector whose output reaches the view model. run suspends until that flow completes.
 */
package com.lorlalin.shared.features.location.delivery

import com.lorlalin.shared.data.ui.DeliveryAddress

class FindLocationForDeliveryAddressFetch(
    private val viewModel: LocationDeliveryViewModel,
    private val deliveryAddress: DeliveryAddress,
) {
    suspend fun run() {
        // A null address id is sent as -1 instead of skipping the request.
        val request = NearestLocationDeliveryRequest(deliveryAddress.id ?: -1)
        viewModel.nearestLocationUseCase
            .invokeFlow(request)
            .collect(
                FindLocationMappingCollector(
                    FindLocationResultCollector(viewModel),
                    viewModel,
                ),
            )
    }
}
