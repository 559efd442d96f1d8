/*
 * Passes each value of a use-case flow to the view model's applyResult, casting it to Result2
 * first.
 */
package com.lorlalin.shared.features.favorites

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

class FavoritesResultCollector<T>(
    private val viewModel: FavoriteViewModel,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        viewModel.applyResult(value as Result2<*>)
    }
}
