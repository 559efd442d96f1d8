/*
 * Maps a favorites-list result flow to GetFavoriteResult lazily. Each collect call collects the
 * upstream once through the mapping collector.
 */
package com.lorlalin.shared.features.favorites

import app.api2.Result2
import com.lorlalin.shared.data.ui.FavoriteOrderItem

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class GetFavoriteOrderItemsMapResultFlow(
    private val flow: Flow<Result2<List<FavoriteOrderItem>>>
) : Flow<Result2<GetFavoriteResult>> {

    override suspend fun collect(
        collector: FlowCollector<Result2<GetFavoriteResult>>
    ) {
        // No work runs until collect is called.
        flow.collect(GetFavoriteOrderItemsMapResultCollector(collector))
    }
}
