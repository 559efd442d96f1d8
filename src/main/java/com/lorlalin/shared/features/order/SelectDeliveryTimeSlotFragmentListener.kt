/*
 * When a time slot is picked, switches the router to time-slot list mode with the same restaurant.
 * The action is kept only if the current flow was time-slot selection. The list is then rebuilt
 * from the new flow data.
 */
package com.lorlalin.shared.features.order

class SelectDeliveryTimeSlotFragmentListener(
    private val router: MenuItemListRouter,
) : (TimeSlotOrderData) -> Unit {

    override fun invoke(timeSlot: TimeSlotOrderData) {
        val flowData = router.flowData as? OrderFlowData.SelectDeliveryTimeSlotFlowData
        router.flowData = OrderFlowData.ShowMenuItemListForTimeSlotOrderFlowData(
            restaurantId = router.flowData.restaurantId,
            action = flowData?.action,
        )
        router.showMenuItemList()
    }
}
