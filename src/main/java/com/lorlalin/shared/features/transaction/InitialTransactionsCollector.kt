/*
 * Forwards each Result2 emitted by the first-page transaction flow, unchanged, to the view model's
 * applyResult.
 */
package com.lorlalin.shared.features.transaction

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector

class InitialTransactionsCollector(
      private val viewModel: CardTransactionListViewModel
) : FlowCollector<Result2<*>> {
    override suspend fun emit(value: Result2<*>) {
        viewModel.applyResult(value)
    }
}
