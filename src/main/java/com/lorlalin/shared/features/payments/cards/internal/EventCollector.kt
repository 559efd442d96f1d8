/*
 * Forwards each value collected from a flow to the handler's applyResult, after casting it to
 * Result2.
 */
package com.lorlalin.shared.features.payments.cards.internal

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

internal class EventCollector<T>(
    private val handler: CardsViewModel
): FlowCollector<T> {

    override suspend fun emit(value: T) {
        handler.applyResult(value as Result2<*>)
    }
}
