/*
 * Asks the repository for the delivery locations nearest to the request's delivery address id,
 * passing null as the second argument. GetNearestLocationMappedFlow receives that flow together
 * with the original request and maps them into NearestLocationDeliveryResult values.
 */
package com.lorlalin.shared.features.location.delivery

import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.map

class GetNearestLocationUseCase(
    private val repository: RestaurantRepository,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<NearestLocationDeliveryRequest, NearestLocationDeliveryResult>(dispatcher) {
    override fun execute(parameters: NearestLocationDeliveryRequest) =
        GetNearestLocationMappedFlow(repository.getNearestDeliveryLocations(
            parameters.deliveryAddressId,
            null
        ), parameters)
}
