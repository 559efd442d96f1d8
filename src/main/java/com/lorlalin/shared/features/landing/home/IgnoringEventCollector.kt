/*
 * Singleton sink that discards every result, for flows whose outcome is not needed.
 */
package com.lorlalin.shared.features.landing.home

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector

object IgnoringEventCollector : FlowCollector<Result2<*>> {
    override suspend fun emit(value: Result2<*>) {
        // ignore
    }
}
