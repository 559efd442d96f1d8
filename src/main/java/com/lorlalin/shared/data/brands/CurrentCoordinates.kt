/*
 * Emits exactly one coordinate into a flow collector, falling back to null when the lookup fails.
 */
package com.lorlalin.shared.data.brands

import app.logging.Logger
import com.lorlalin.shared.data.ui.GeoCoordinate
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withTimeout

internal suspend fun RefreshSelectedBrandUseCase.emitCurrentCoordinates(collector: FlowCollector<GeoCoordinate?>) {

    // Any exception, including the 3000 ms timeout, is logged and becomes null.
    val coordinate = try {
        withTimeout(3000) {
            this@emitCurrentCoordinates.locationOnDispatcher()
        }

    } catch (e: Exception) {
        Logger.forest.e(e, "Failed to get current location coordinates")
        null
    }
    collector.emit(coordinate)
}
