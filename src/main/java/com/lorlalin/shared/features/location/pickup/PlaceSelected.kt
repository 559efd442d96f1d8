/*
 * Looks up a selected place by id, passing the current locations and customer position from state,
 * and applies every emitted result.
 */
package com.lorlalin.shared.features.location.pickup

import com.lorlalin.shared.features.location.LocationSearchUseCase

private suspend fun LocationSelectViewModel.placeSelected(placeId: String) {
    locationSearchUseCase.invokeFlow(
        LocationSearchUseCase.GetLocationSearchResultRequest(
            placeId,
            getState().locations,
            customerPosition = getState().customerPosition
        )
    ).collect {
        applyResult(it)
    }
}
