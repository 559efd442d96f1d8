/*
 * Flow collector that forwards every emitted Result2 to FavoritesViewModel.applyResult, linking
 * use case flows to that view model.
 */
package com.lorlalin.shared.features.history.favorite

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

class ResultCollector<T>(private val viewModel: FavoritesViewModel) : FlowCollector<Result2<T>> {

    override suspend fun emit(value: Result2<T>) {
        viewModel.applyResult(value)
    }

}
