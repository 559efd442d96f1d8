/*
 * Requests directions from the customer's position to a destination for the given mode, and
 * applies each result once it is no longer loading.
 */
package com.lorlalin.shared.features.location.pickup

import app.api2.Result2
import com.google.android.gms.maps.model.LatLng
import com.lorlalin.shared.data.ui.Mode
import com.lorlalin.shared.domain.usecases.location.GetDirectionRequest
import com.lorlalin.shared.util.MetricSystem

internal suspend fun LocationSelectViewModel.destinationChoose(
    customerPosition: LatLng,
    destination: LatLng,
    mode: Mode
) {
    // Distances are requested in imperial units on every call.
    getDirectionUseCase.invokeFlow(
        GetDirectionRequest(
            customerPosition,
            destination,
            mode,
            MetricSystem.IMPERIAL
        )
    ).collect { result ->
        val state = result !is Result2.Loading
        if (state) {
            applyResult(result)
        }
    }
}
