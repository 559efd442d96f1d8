/*
 * Passes each result of the gift-card lookup on to the view model unchanged. On an error, it first
 * applies a state with cardToTransferFrom cleared, so no card found by an earlier lookup stays
 * selected.
 */
package com.lorlalin.shared.features.scan_and_pay.transfer_money

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2 as Result

class ResultCollector<T>(private val viewModel: TransferMoneyViewModel) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        when (value) {
            is Result.Error -> {
                val current = viewModel.currentViewState().copy(
                    cardToTransferFrom = null
                )
                viewModel.applyResult(
                    Result.Success(TransferMoneyViewModel.UpdateViewStateResult(current))
                )
            }

            else -> {}
        }
        viewModel.applyResult(
            value as Result<*>
        )
    }
}
