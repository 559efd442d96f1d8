/*
 * Wraps a downstream collector so each favorite-order response becomes an add-favorite result
 * tagged with the request's order item id, while errors and loading pass through unchanged.
 */
package com.lorlalin.shared.features.checkout.receipt

import com.lorlalin.shared.data.network.model.favorite.FavoriteOrderItemResponse
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2 as Result

class MapResultCollector(
    private val downstream: FlowCollector<Result<AddFavoriteResult>>,
    private val request: AddFavoriteRequest
) : FlowCollector<Result<FavoriteOrderItemResponse>> {

    override suspend fun emit(value: Result<FavoriteOrderItemResponse>) {
        val mappedValue = when (value) {
            is Result.Success -> Result.Success(
                AddFavoriteResult(
                    orderItemId = request.orderItemId,
                    favoriteOrderMenuItemResponse = value.data
                )
            )
            is Result.Error -> value
            Result.Loading -> Result.Loading
        }
        // Emits once per upstream value, so the downstream sees the same count and order of
        // results as the source.
        downstream.emit(mappedValue)
    }
}
