/*
 * Exposes the repository's delivery-address flow and wraps each value in a
 * GetLocationsDeliveryResult as it arrives. The result stream therefore updates whenever the
 * repository flow emits.
 */
package com.lorlalin.shared.features.location.delivery

import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.map

class GetLocationsDeliveryUseCase(
    private val repository: RestaurantRepository,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<LocationsDeliveryRequest, GetLocationsDeliveryResult>(dispatcher) {
    override fun execute(parameters: LocationsDeliveryRequest) =
        repository.getDeliveryAddressFlow().map { GetLocationsDeliveryResult(it) }
}
