/*
 * Effects emitted by toEffect; carries rebuilt take-out flow data to apply.
 */
package com.lorlalin.shared.features.order

sealed class OrderUpdate {
    data class UpdateInitialFlowData(val flowData: OrderFlowData.ShowMenuItemListForTakeOutFlowData) : OrderUpdate()
}
