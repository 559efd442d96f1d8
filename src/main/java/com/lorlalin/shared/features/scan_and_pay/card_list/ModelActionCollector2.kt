/*
 * Routes every emitted flow value into the model's applyResult; values of any other type than
 * Result2 throw on the cast.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2 as ActionResult

class ModelActionCollector2<T>(val model: GiftCardListViewModel) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        model.applyResult(value as ActionResult<*>)
    }
}
