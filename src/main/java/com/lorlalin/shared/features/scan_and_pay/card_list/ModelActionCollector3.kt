/*
 * Passes each collected value to applyResult on the model after casting it to Result2, which
 * throws for other types.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2 as ActionResult

class ModelActionCollector3<T>(val model: GiftCardListViewModel) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        model.applyResult(value as ActionResult<*>)
    }
}
