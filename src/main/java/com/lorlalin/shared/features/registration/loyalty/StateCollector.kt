/*
 * Feeds every Result2 from the collected flow, in order, into LoyaltyViewModel.applyResult.
 */
package com.lorlalin.shared.features.registration.loyalty

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector

class StateCollector(val handler: LoyaltyViewModel) : FlowCollector<Result2<*>> {
    override suspend fun emit(value: Result2<*>) {
        handler.applyResult(value)
    }

}
