/*
 * Events for handleEvent; OnInitEvent delivers the order flow data to store.
 */
package com.lorlalin.shared.features.order

sealed class OrderEvent {
    data class OnInitEvent(val flowData: OrderFlowData): OrderEvent()
}
