/*
 * Cold Flow that does nothing until collected. Each collect runs source again and passes every
 * value through a ChangeFavoriteLocationMappedCollector, so the caller receives mapped results
 * rather than raw Result2 values.
 */
package com.lorlalin.shared.features.location

import com.lorlalin.shared.data.ui.Location
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

internal class ChangeFavoriteLocationMappedFlow(
    private val source: Flow<Result2<*>>,
    private val locations: List<Location>,
    private val request: ChangeFavoriteLocationRequest,
    private val locationId: Int
) : Flow<Result2<ChangeFavoriteLocationResult>> {

    override suspend fun collect(collector: FlowCollector<Result2<ChangeFavoriteLocationResult>>) {
        source.collect(ChangeFavoriteLocationMappedCollector(collector, locations, request, locationId))
    }
}
