/*
 * Passes each Result2 the collected flow emits, one at a time, to LoyaltyViewModel.applyResult.
 */
package com.lorlalin.shared.features.registration.loyalty

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector

class EventCollector(val handler: LoyaltyViewModel) : FlowCollector<Result2<*>> {
    override suspend fun emit(value: Result2<*>) {
        handler.applyResult(value)
    }
}
