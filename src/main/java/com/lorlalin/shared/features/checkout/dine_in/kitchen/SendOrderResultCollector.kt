package com.lorlalin.shared.features.checkout.dine_in.kitchen

import com.lorlalin.shared.domain.usecases.order.ReorderDineInItemsUseCase.ReorderCheckItemsResult
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

/**
 * A [FlowCollector] that passes each collected [Result2] to the [SendToKitchenViewModel] and, if it
 * is [Result2.Success], also emits a [KitchenEffect.OnOrderSentToKitchenEffect] built from its data.
 */
class SendOrderResultCollector<T>(
    private val viewModel: SendToKitchenViewModel,
) : FlowCollector<T> {
    override suspend fun emit(result: T) {
        val r = result as Result2<*>
        // Every result reaches applyResult before any effect is sent, and failures stop here.
        viewModel.applyResult(r)
        if (r is Result2.Success<*>) {
            // A success must carry a ReorderCheckItemsResult, or this cast throws.
            val data = r.data as ReorderCheckItemsResult
            val event = KitchenEffect.OnOrderSentToKitchenEffect(data.tableOrder, data.basket)
            viewModel.applyEffect(Result2.Success(event))
        }
    }
}
