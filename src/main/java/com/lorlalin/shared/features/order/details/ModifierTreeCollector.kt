/*
 * Relays the results of converting a modifier tree into an order item to the view model,
 * optionally rewrapping successes as ConvertedOrderItem.
 */
package com.lorlalin.shared.features.order.details

import com.lorlalin.shared.features.order.details_v2.usecase.ConvertModifierTreeToOrderItemResult
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

class ModifierTreeCollector<T>(
    private val wrapSuccess: Boolean,
    private val model: MenuItemDetailsViewModel
) : FlowCollector<Result2<T>> {
    override suspend fun emit(value: Result2<T>) {
        // Successful conversions are rewrapped for the view model when requested
        val result: Result2<*> = if (value is Result2.Success && wrapSuccess) {
            // The data is cast only when wrapSuccess is true, so with false a success passes
            // through untouched; failures are never rewrapped.
            val converted = value.data as ConvertModifierTreeToOrderItemResult
            Result2.Success(MenuItemDetailsViewModel.ConvertedOrderItem(converted.orderItem, converted.details))
        } else {
            value
        }
        model.applyResult(result)
    }
}
