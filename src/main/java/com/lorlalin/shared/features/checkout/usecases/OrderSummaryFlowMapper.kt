/*
 * Maps a ChangeOrderTypeUseCase result to order summary flow data. A delivery result keeps its
 * restaurant, address and order type and has no target time. A take-out result keeps its
 * restaurant and order type, with false as the third argument. Any other result maps to null.
 * OrderSummaryFlowMapper exposes the same mapping as an ordinary function call.
 */
package com.lorlalin.shared.features.checkout.usecases

import com.lorlalin.shared.features.checkout.OrderSummaryFlowData

internal fun ChangeOrderTypeUseCase.ChangeOrderTypeResult.toOrderSummaryFlowData(): OrderSummaryFlowData? {

    return when (this) {

        is ChangeOrderTypeUseCase.ChangeOrderTypeResult.OrderTypeChangedToDeliveryResult ->
            OrderSummaryFlowData.DeliveryOrderSummaryFlowData(
                restaurantId = this.restaurantId,
                targetTime = null,
                deliveryAddressId = this.deliveryAddressId,
                orderType = this.orderType
            )
        is ChangeOrderTypeUseCase.ChangeOrderTypeResult.OrderTypeChangedToTakeOutResult ->
            OrderSummaryFlowData.TakeOutOrderSummaryFlowData(
                this.restaurantId,
                this.orderType,
                false
            )
        else -> {
            null
        }
    }
}

// The call form CheckoutFragment uses.
internal object OrderSummaryFlowMapper {
    fun toOrderSummaryFlowData(result: ChangeOrderTypeUseCase.ChangeOrderTypeResult) = result.toOrderSummaryFlowData()
}
