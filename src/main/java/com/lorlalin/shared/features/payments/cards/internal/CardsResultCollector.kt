/*
 * A flow collector that passes each Result2 a use case emits straight to
 * CardsViewModel.applyResult.
 */
package com.lorlalin.shared.features.payments.cards.internal

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector

internal class CardsResultCollector(
    private val viewModel: CardsViewModel
) : FlowCollector<Result2<Any>> {

    override suspend fun emit(value: Result2<Any>) {
        viewModel.applyResult(value)
    }
}
