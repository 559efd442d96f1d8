/*
 * Hands each value the flow emits to the model's applyResult; a value that is not a Result2 fails
 * the cast.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2 as ActionResult

class ModelActionCollector<T>(val model: GiftCardListViewModel) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        model.applyResult(value as ActionResult<*>)
    }
}
