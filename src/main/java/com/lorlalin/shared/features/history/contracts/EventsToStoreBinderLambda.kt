/*
 * Given a Binder, dispatches the stored order-history event to the store through dispatchEvent.
 */
package com.lorlalin.shared.features.history.contracts

import kotlin.jvm.internal.Lambda
import app.wiring.Binder

internal class EventsToStoreBinderLambda(
    private val event: OrderHistoryContract.OrderHistoryEvent,
    private val store: OrderHistoryContract
) : Lambda<Unit>(1), (Binder) -> Unit {

    override fun invoke(p1: Binder) {
        p1.dispatchEvent(event, store)
    }
}
