/*
 * Passes each flow emission to the view model's applyResult; each value must be a Result2 or the
 * cast fails.
 */
package com.lorlalin.shared.features.favorites

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector

class FavoritesEventCollector<T>(val controller: FavoriteViewModel) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        controller.applyResult(value as Result2<*>)
    }
}
