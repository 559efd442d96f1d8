/*
 * Adapts a favorite-order response flow into an add-favorite result flow; nothing runs until
 * collect, which subscribes the source through a MapResultCollector bound to the caller's
 * collector and request.
 */
package com.lorlalin.shared.features.checkout.receipt

import com.lorlalin.shared.data.network.model.favorite.FavoriteOrderItemResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2 as Result

class MapResultFlow(
    private val source: Flow<Result<FavoriteOrderItemResponse>>,
    private val request: AddFavoriteRequest
) : Flow<Result<AddFavoriteResult>> {

    override suspend fun collect(collector: FlowCollector<Result<AddFavoriteResult>>) {
        source.collect(MapResultCollector(collector, request))
    }
}
