/*
 * Turns each result of the curbside data use case into view-model updates. Every result is applied
 * to the view model first. A success with no curbside data asks for curbside info, and a success
 * with data navigates to the chosen order type.
 */
package com.lorlalin.shared.features.location.order_type

import com.lorlalin.shared.features.location.curbside.GetCurbsideDataUseCase.GetCurbsideDataResult
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2 as Result

class OrderTypeEventCollector<T>(
    private val viewModel: SelectOrderTypeByLocationViewModel,
    private val selection: OrderTypeSelection
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        viewModel.applyResult(value as Result<*>)

        if (value is Result.Success<*>) {
            // A success must carry a GetCurbsideDataResult, or this cast throws
            // ClassCastException.
            if ((value.data as GetCurbsideDataResult).curbsideData == null) {
                viewModel.applyEffect(Result.Success(SelectOrderTypeEffect.NoCurbsideDataEffect))
            } else {
                viewModel.navigateToOrder(selection)
            }
        } else {
            viewModel.applyResult(value)
        }
    }
}
