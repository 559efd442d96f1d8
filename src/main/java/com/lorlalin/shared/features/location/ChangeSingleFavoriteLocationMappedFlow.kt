/*
 * Cold Flow that collects source only when it is collected itself. Each value goes through
 * ChangeSingleFavoriteLocationMappedCollector, which uses the captured request and isCurbside to
 * build the results sent downstream.
 */
package com.lorlalin.shared.features.location

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

internal class ChangeSingleFavoriteLocationMappedFlow(
    private val source: Flow<Result2<*>>,
    private val request: SingleFavoriteLocationRequest,
    private val isCurbside: Boolean
) : Flow<Result2<SingleFavoriteLocationResult>> {

    override suspend fun collect(collector: FlowCollector<Result2<SingleFavoriteLocationResult>>) {
        source.collect(ChangeSingleFavoriteLocationMappedCollector(collector, request, isCurbside))
    }
}
