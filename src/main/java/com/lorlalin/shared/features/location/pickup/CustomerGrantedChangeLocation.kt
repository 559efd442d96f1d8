/*
 * After the old location's basket is cleared successfully, selects the location stored as
 * newLocationToChange in the view state.
 */
package com.lorlalin.shared.features.location.pickup

import app.api2.Result2
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.domain.usecases.basket.ClearBasketRequest

internal suspend fun LocationSelectViewModel.customerGrantedChangeLocation(oldLocation: Location) {
    clearBasketUseCase.invokeFlow(ClearBasketRequest(oldLocation.id)).collect {
        if (it is Result2.Success) {
            viewState.value?.run {
                // Skipped when the view state or the pending location is null.
                newLocationToChange?.let { newLocation ->
                    selectLocation(newLocation, null)
                }
            }
        }
    }
}
