/*
 * Lists every outcome the order details logic can hand to its view as a closed set, so a `when`
 * over it can be exhaustive. These outcomes include opening the summary, receipt, pay-check or
 * time-slot screens, asking to confirm or change a location, editing or reporting a label change,
 * reporting an unfavorited order, and showing an error.
 */
package com.lorlalin.shared.features.history.favorite.details

import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.OrderDeliveryPoint
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.presentation.text.TextMessage

sealed class OrderDetailsEffect {
    /**
     * Carries no data, for cases where nothing should happen.
     */
    object EmptyEffect : OrderDetailsEffect()

    data class ConfirmLocationEffect(val location: Location?) : OrderDetailsEffect()
    data class OnOrderLabelChangedEffect(val orderId: Int, val name: String) : OrderDetailsEffect()
    data class OnOrderUnfavoritedEffect(val orderId: Int) : OrderDetailsEffect()

    data class AskToChangeLocationEffect(
        val restaurantName: String,
    ) : OrderDetailsEffect()

    /**
     * Carries the basket count and the order's own item count side by side so both can be
     * compared.
     */
    data class ShowOrderSummaryEffect(
        val location: Location,
        val orderType: OrderType,
        val deliveryAddressId: Int?,
        val isCurbsideFlow: Boolean,
        val basketItemCount: Int,
        val orderItemCount: Int
    ) : OrderDetailsEffect()

    data class ShowReceiptEffect(
        val restaurant: Location,
        val tableOrder: TableOrder
    ) : OrderDetailsEffect()

    data class ShowPayCheckOrderSummaryEffect(
        val restaurant: Location,
        val tableOrder: TableOrder
    ) : OrderDetailsEffect()

    /**
     * The name may be null here, while OnOrderLabelChangedEffect always has one.
     */
    data class ChangeOrderLabelEffect(val orderId: Int, val name: String?) : OrderDetailsEffect()

    data class ShowTimeSlotSelectionForReorderEffect(
        val restaurantId: Int,
        val deliveryPoint: OrderDeliveryPoint?
    ) : OrderDetailsEffect()
    data class ErrorEffect(val message: TextMessage) : OrderDetailsEffect()
}
