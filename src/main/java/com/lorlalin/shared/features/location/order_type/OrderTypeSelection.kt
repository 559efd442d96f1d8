/*
 * Lists the order types a user can choose at a location and converts each one into the navigation
 * FlowData that starts it and into the network OrderType. The companion works out which selections
 * a location offers from its preferences and its curbside flag.
 */
package com.lorlalin.shared.features.location.order_type

import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.features.cpg.flow.LocationIdentifierFlowData
import com.lorlalin.shared.features.order.OrderFlowData
import com.lorlalin.shared.navigation.FlowData

enum class OrderTypeSelection {
    PickupOrder,
    CurbsideOrder,
    ScanAndPayOrder,
    QuickOrder,
    TimeSlotOrder,
    PayAtCounter;

    /**
     * Pickup and Curbside build the same take-out flow and differ only in isCurbsideFlow.
     */
    fun toOrderFlowData(location: Location): FlowData {
        return when (this) {
            PickupOrder -> OrderFlowData.ShowMenuItemListForTakeOutFlowData(
                restaurantId = location.id,
                restaurantName = location.name,
                isCurbsideFlow = false
            )
            // Unlike the other branches, this one passes the whole location instead of its id and
            // name.
            ScanAndPayOrder -> LocationIdentifierFlowData.ScanLocationIdentifierForCurrentBrandFlowData(
                orderType = OrderType.ScanAndPayOrder,
                location = location
            )
            TimeSlotOrder -> OrderFlowData.SelectDeliveryTimeSlotFlowData(
                restaurantId = location.id,
                restaurantName = location.name
            )
            QuickOrder -> {
                OrderFlowData.ShowMenuItemListForQuickOrderFlowData(
                    restaurantId = location.id,
                    restaurantName = location.name
                )
            }
            CurbsideOrder -> OrderFlowData.ShowMenuItemListForTakeOutFlowData(
                restaurantId = location.id,
                restaurantName = location.name,
                isCurbsideFlow = true
            )

            // Opens a barcode screen tagged as a take-out order rather than a menu.
            PayAtCounter -> OrderFlowData.ShowBarcodeFlowData(
                restaurantId = location.id,
                orderType = OrderType.TakeOutOrder
            )

        }
    }

    /**
     * Many-to-one: Pickup, Curbside and PayAtCounter all become TakeOutOrder, so the selection
     * cannot be recovered from the OrderType.
     */
    fun toOrderType(): OrderType = when (this) {
        PickupOrder -> OrderType.TakeOutOrder
        ScanAndPayOrder -> OrderType.ScanAndPayOrder
        TimeSlotOrder -> OrderType.TimeSlotOrder
        QuickOrder -> OrderType.InRestaurantQuickOrder
        CurbsideOrder -> OrderType.TakeOutOrder
        PayAtCounter -> OrderType.TakeOutOrder
    }


    companion object {
        /**
         * Builds a new list each call, in the order of the checks below rather than enum order.
         * Example: preferences allowing take-out and quick order, with curbside enabled, give
         * [PickupOrder, QuickOrder, CurbsideOrder].
         */
        fun availableOrderTypes(location: Location): ArrayList<OrderTypeSelection> {
            val availableOrderTypes = ArrayList<OrderTypeSelection>()

            val orderType = location.preferences
            // Null preferences skip all five checks, leaving at most CurbsideOrder.
            if (orderType != null) {
                if (orderType.isTakeOut()) {
                    availableOrderTypes.add(PickupOrder)
                }

                if (orderType.isTimeSlotOrder()) {
                    availableOrderTypes.add(TimeSlotOrder)
                }

                if (orderType.isScanAndPayOrder()) {
                    availableOrderTypes.add(ScanAndPayOrder)
                }

                if (orderType.isQuickOrder()) {
                    availableOrderTypes.add(QuickOrder)
                }

                if (orderType.isPayAtCounter()) {
                    availableOrderTypes.add(PayAtCounter)
                }
            }

            // Curbside is always added last
            if (location.isCurbsideEnabled()) {
                availableOrderTypes.add(CurbsideOrder)
            }

            return availableOrderTypes
        }
    }
}
