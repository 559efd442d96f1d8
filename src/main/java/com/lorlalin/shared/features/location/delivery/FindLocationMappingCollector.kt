/*
 * Sits between the nearest-location use case flow and a final collector, turning each success into
 * a screen outcome. The outcome depends on how many locations came back and on viewModel.flowData,
 * read again for each emission.
 */
package com.lorlalin.shared.features.location.delivery

import app.api2.Result2
import com.lorlalin.shared.data.ui.Location
import app.location.delivery.LocationDeliveryContract
import kotlinx.coroutines.flow.FlowCollector

/**
 * Turns the nearest-location lookup into a delivery result; errors and loading pass through unchanged.
 */
class FindLocationMappingCollector(
    private val upstream: FlowCollector<Result2<*>>,
    private val viewModel: LocationDeliveryViewModel,
) : FlowCollector<Result2<NearestLocationDeliveryResult>> {
    override suspend fun emit(value: Result2<NearestLocationDeliveryResult>) {
        val mapped = when (value) {
            is Result2.Success -> {
                val nearestLocation = value.data
                val deliveryAddressId2 = nearestLocation.deliveryAddressId

                // Typed Any because the branches build unrelated result classes, all carried in
                // the same Success wrapper.
                val outcome: Any = when {
                    // With zero locations the result is the empty-addresses outcome.
                    nearestLocation.locations.isEmpty() -> LocationDeliveryViewModel.EmptyDeliveryAddressesResult(deliveryAddressId2)
                    // Two or more locations, for example three, give a choose-location outcome
                    // carrying the whole list; exactly one falls to else.
                    nearestLocation.locations.size > 1 -> LocationDeliveryViewModel.ProposeToChooseLocationResult(
                        deliveryAddressId2,
                        nearestLocation.locations,
                    )
                    else -> {
                        val location = nearestLocation.locations.firstOrNull() ?: Location(id = -1)
                        // A single location becomes a reorder or return contract result for those
                        // flows. Any other flowData gives LocationDeliveryResult, which takes the
                        // location first and the address id second, unlike the others.
                        when (viewModel.flowData) {
                            is LocationDeliveryFragment.LocationDeliveryFlowData.SelectLocationAndProceedToReorderFlowData -> LocationDeliveryContract.ScreenResult.NearestLocationDeliveryReorderResult(
                                deliveryAddressId2,
                                location,
                            )
                            is LocationDeliveryFragment.LocationDeliveryFlowData.SelectForReturnFlowData -> LocationDeliveryContract.ScreenResult.NearestLocationDeliveryReturnResult(
                                deliveryAddressId2,
                                location,
                            )
                            else -> LocationDeliveryViewModel.LocationDeliveryResult(location, deliveryAddressId2)
                        }
                    }
                }

                // Whichever outcome was chosen is wrapped in a new Success, so downstream sees the
                // outcome type, not NearestLocationDeliveryResult.
                Result2.Success(outcome)
            }
            is Result2.Error -> value
            Result2.Loading -> Result2.Loading
        }

        // Loading and errors are forwarded as well, so downstream receives every emission in
        // order.
        upstream.emit(mapped)
    }
}
