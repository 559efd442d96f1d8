/*
 * Adapts a favorites-list result stream to GetFavoriteResult. Success payloads are wrapped, and
 * Error and Loading pass through unchanged.
 */
package com.lorlalin.shared.features.favorites

import com.lorlalin.shared.data.ui.FavoriteOrderItem
import app.api2.Result2

import kotlinx.coroutines.flow.FlowCollector

class GetFavoriteOrderItemsMapResultCollector(
    private val collector: FlowCollector<Result2<GetFavoriteResult>>
) : FlowCollector<Result2<List<FavoriteOrderItem>>> {

    /**
     * Each upstream value is emitted exactly once, so count and order are preserved.
     */
    override suspend fun emit(value: Result2<List<FavoriteOrderItem>>) {
        collector.emit(
            when (value) {
                is Result2.Success -> Result2.Success(GetFavoriteResult(value.data))
                is Result2.Error -> value
                // Loading is a singleton, so the same object is re-emitted.
                Result2.Loading -> Result2.Loading
            },
        )
    }
}
