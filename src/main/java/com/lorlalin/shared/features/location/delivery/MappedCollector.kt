/*
 * Wraps an existing collector in a new FlowCollector so that a flow can be collected straight into
 * it.
 */
package com.lorlalin.shared.features.location.delivery

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector

// Forwards each already-mapped result to the downstream collector unchanged.
class MappedCollector(
    private val collector: FlowCollector<Result2<GetObservableDeliveryAddressesResult>>
): FlowCollector<Result2<GetObservableDeliveryAddressesResult>> {

    override suspend fun emit(value: Result2<GetObservableDeliveryAddressesResult>) {
        // Each emission suspends until the wrapped collector has handled the value, so a slow
        // downstream also slows the upstream flow.
        collector.emit(value)
    }

}
