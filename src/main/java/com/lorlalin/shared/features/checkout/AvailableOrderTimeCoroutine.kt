/*
 * Builds an availability request from the flow data and table order, then collects the flow from
 * getPaymentMethodsUseCase so each result reaches the model through AvailableOrderTimeCollector.
 */
package com.lorlalin.shared.features.checkout

import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.domain.usecases.GetOrderItemsAvailabilityRequest
import app.model.deepCopyAll

internal suspend fun CheckoutViewModel.availableOrderTimeCoroutine(flowData: OrderSummaryFlowData, tableOrder: TableOrder) {
    // A null externalOrderId is sent as an empty string, and the menu items are passed as a
    // deepCopyAll copy.
    val params = GetOrderItemsAvailabilityRequest(flowData.restaurantId, tableOrder.externalOrderId.orEmpty(), flowData.orderType, deepCopyAll(tableOrder.orderMenuItems), basket?.location?.getLocationTimeZone())
    getPaymentMethodsUseCase.invokeFlow(params).collect(AvailableOrderTimeCollector(this))
}
