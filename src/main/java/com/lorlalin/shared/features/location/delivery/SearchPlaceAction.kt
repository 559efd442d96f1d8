/*
 * Builds a delivery address from the chosen place details and the customer's phone, if any,
 * searches delivery locations for it, and hands each emitted result to the view model through a
 * SearchPlaceCollector.
 */
package com.lorlalin.shared.features.location.delivery

import mapping.AvailabilityUtil
import com.lorlalin.shared.data.ui.PlaceDetails

class SearchPlaceAction(
    private val viewModel: LocationDeliveryViewModel,
    private val placeDetails: PlaceDetails
) {
    suspend operator fun invoke() {
        val caseData =
            AvailabilityUtil.toDeliveryAddress(placeDetails, false, viewModel.customer?.phone)
        val caseFlow =
            viewModel.searchDeliveryLocationsUseCase.invokeFlow(
                SearchDeliveryLocationsRequest(
                    caseData
                )
            )
        val collector = SearchPlaceCollector<Any?>(viewModel)
        caseFlow.collect(collector)
    }
}
