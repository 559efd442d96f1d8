/*
 * Makes a location the favourite through the view model's change-favourite-location use case and
 * passes each emitted value to a FavouriteLocationCollector built for that same location.
 */
package com.lorlalin.shared.features.location.delivery

import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.features.location.ChangeFavoriteLocationRequest

class FavouriteLocationChangeAction(
    private val location: Location,
    private val viewModel: LocationDeliveryViewModel
) {
    suspend operator fun invoke() {
        val request = ChangeFavoriteLocationRequest(
            location,
            viewModel.viewState.value?.locationsToChoose ?: emptyList()
        )
        val caseFlow = viewModel.changeFavoriteLocationUseCase.invokeFlow(request)

        val collector = FavouriteLocationCollector(viewModel, location)
        caseFlow.collect(collector)
    }
}
