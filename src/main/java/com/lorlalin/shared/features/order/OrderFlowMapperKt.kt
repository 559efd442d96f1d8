/*
 * Converts order-flow navigation data into the flow data used by the menu list and menu item
 * details screens. mapCallToActionFlowData turns a call-to-action variant into a concrete flow
 * variant chosen by order type, and turns its payload into a MenuItemListAction.
 * toMenuItemListFlowData and toMenuItemDetailsFlowData then copy ids, names, order type and action
 * into the screen's own flow types. toRedeemPointsAction narrows a list action to the only form
 * the details screen accepts. Variants a mapper does not list make it throw IllegalStateException.
 */
package com.lorlalin.shared.features.order

import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.LocationStateOfOrdering
import com.lorlalin.shared.features.order.details.MenuItemDetailsFlowData
import com.lorlalin.shared.features.order.details_v2.MenuItemDetailsAction
import com.lorlalin.shared.features.order.list.MenuItemListFlowData

/**
 * Each list-showing variant maps to its list counterpart with its fields copied. Delivery always
 * starts with a null targetTime. Scan-and-pay forces OrderType.ScanAndPayOrder and a null action.
 * Any other variant throws, including OrderCallToActionFlowData, so call-to-action data must first
 * go through mapCallToActionFlowData.
 */
fun OrderFlowData.toMenuItemListFlowData(): MenuItemListFlowData = when (this) {
    is OrderFlowData.ShowMenuItemListForTakeOutFlowData -> MenuItemListFlowData.SelectMenuItemListForTakeOutFlowData(
        restaurantId = this.restaurantId,
        orderType = this.orderType,
        action = this.action,
        restaurantName = this.restaurantName,
        isCurbsideFlow = this.isCurbsideFlow,
    )
    is OrderFlowData.ShowMenuItemListForDeliveryFlowData -> MenuItemListFlowData.SelectMenuItemListForDeliveryFlowData(
        restaurantId = this.restaurantId,
        restaurantName = this.restaurantName,
        orderType = this.orderType,
        action = this.action,
        deliveryAddressId = this.deliveryAddressId,
        targetTime = null,
    )
    is OrderFlowData.ShowMenuItemListForTimeSlotOrderFlowData -> MenuItemListFlowData.SelectMenuItemListForTimeSlotOrderFlowData(
        restaurantId = this.restaurantId,
        restaurantName = this.restaurantName,
        orderType = this.orderType,
        action = this.action,
    )
    is OrderFlowData.ShowMenuItemListForQuickOrderFlowData -> MenuItemListFlowData.SelectMenuItemListForQuickOrderFlowData(
        restaurantId = this.restaurantId,
        restaurantName = this.restaurantName,
        orderType = this.orderType,
        action = this.action,
    )
    is OrderFlowData.ShowMenuItemListForDineInOrderFlowData -> MenuItemListFlowData.SelectMenuItemListForDineInOrderFlowData(
        restaurantId = this.restaurantId,
        restaurantName = this.restaurantName,
        orderType = this.orderType,
        action = this.action,
    )
    is OrderFlowData.ScanAndPayFlowData -> MenuItemListFlowData.ScanAndPayFlowData(restaurantId = this.restaurantId, restaurantName = this.restaurantName, orderType = OrderType.ScanAndPayOrder,
        action = null)
    is OrderFlowData.AddMenuItemFlowData -> MenuItemListFlowData.AddMenuItemFlowData(
        restaurantId = this.restaurantId,
        restaurantName = this.restaurantName,
        orderType = this.orderType,
        action = this.action,
    )
    else -> throw IllegalStateException("OrderFlowData $this cannot be converted to MenuItemListFlowData")
}

/**
 * Update variants identify an existing order line by orderMenuItemClientId. Add variants identify
 * a menu item by menuItemId and parentGroupId. Every branch passes
 * LocationStateOfOrdering.UNDEFINED and forwards transitionNames unchanged.
 */
fun OrderFlowData.toMenuItemDetailsFlowData(transitionNames: List<String>): MenuItemDetailsFlowData = when (this) {
    is OrderFlowData.TakeOutUpdateOrderMenuItemFlowData -> MenuItemDetailsFlowData.UpdateMenuItemFlowData(
        this.restaurantId,
        this.orderMenuItemClientId,
        this.orderType,
        LocationStateOfOrdering.UNDEFINED,
        transitionNames,
    )
    is OrderFlowData.TakeOutAddOrderMenuItemFlowData -> MenuItemDetailsFlowData.AddMenuItemFlowData(
        this.restaurantId,
        this.menuItemId,
        this.parentGroupId,
        this.orderType,
        LocationStateOfOrdering.UNDEFINED,
        transitionNames,
    )
    is OrderFlowData.QuickOrderUpdateOrderMenuItemFlowData -> MenuItemDetailsFlowData.UpdateMenuItemFlowData(
        this.restaurantId,
        this.orderMenuItemClientId,
        this.orderType,
        LocationStateOfOrdering.UNDEFINED,
        transitionNames,
    )
    is OrderFlowData.QuickOrderAddOrderMenuItemFlowData -> MenuItemDetailsFlowData.AddMenuItemFlowData(
        this.restaurantId,
        this.menuItemId,
        this.parentGroupId,
        this.orderType,
        LocationStateOfOrdering.UNDEFINED,
        transitionNames,
    )
    is OrderFlowData.DineInOrderUpdateOrderMenuItemFlowData -> MenuItemDetailsFlowData.UpdateMenuItemFlowData(
        this.restaurantId,
        this.orderMenuItemClientId,
        this.orderType,
        LocationStateOfOrdering.UNDEFINED,
        transitionNames,
    )
    is OrderFlowData.TimeSlotUpdateOrderMenuItemFlowData -> MenuItemDetailsFlowData.UpdateMenuItemFlowData(
        this.restaurantId,
        this.orderMenuItemClientId,
        this.orderType,
        LocationStateOfOrdering.UNDEFINED,
        transitionNames,
    )
    is OrderFlowData.TimeSlotAddOrderMenuItemFlowData -> MenuItemDetailsFlowData.AddMenuItemFlowData(
        this.restaurantId,
        this.menuItemId,
        this.parentGroupId,
        this.orderType,
        LocationStateOfOrdering.UNDEFINED,
        transitionNames,
    )
    is OrderFlowData.DeliveryUpdateOrderMenuItemFlowData -> MenuItemDetailsFlowData.UpdateMenuItemFlowData(
        this.restaurantId,
        this.orderMenuItemClientId,
        this.orderType,
        LocationStateOfOrdering.UNDEFINED,
        transitionNames,
    )
    is OrderFlowData.DeliveryAddOrderMenuItemFlowData -> MenuItemDetailsFlowData.AddMenuItemFlowData(
        this.restaurantId,
        this.menuItemId,
        this.parentGroupId,
        this.orderType,
        LocationStateOfOrdering.UNDEFINED,
        transitionNames,
    )
    is OrderFlowData.AddMenuItemFlowData -> {
        // This is the only branch that passes an action to the details screen. A null action, or
        // any action other than show-and-redeem, becomes null. For example,
        // ShowMenuItemAndRedeemItAction with menuItemId 42 becomes
        // AutomaticallyRedeemPointsAction(42).
        val action = this.action?.toRedeemPointsAction()
        // The redemption action is the seventh argument, which the other add branches omit.
        MenuItemDetailsFlowData.AddMenuItemFlowData(
            this.restaurantId,
            this.menuItemId,
            this.parentGroupId,
            this.orderType,
            LocationStateOfOrdering.UNDEFINED,
            transitionNames,
            action,
        )
    }
    else -> throw IllegalStateException("OrderFlowData $this cannot be converted to MenuItemListFlowData")
}

// Only a "show and redeem" action carries over to the details screen as an automatic redemption.
fun MenuItemListAction.toRedeemPointsAction(): MenuItemDetailsAction.AutomaticallyRedeemPointsAction? = when (this) {
    // The when is an expression with no else branch, so every MenuItemListAction subtype must be
    // listed. Adding a new subtype fails compilation here until it is mapped.
    MenuItemListAction.ScrollToDailySpecialAction,
    is MenuItemListAction.ScrollToMenuAction,
    is MenuItemListAction.ScrollToMenuItemGroupAction,
    is MenuItemListAction.ShowMenuItemAction -> null
    is MenuItemListAction.ShowMenuItemAndRedeemItAction -> MenuItemDetailsAction.AutomaticallyRedeemPointsAction(
        this.menuItemId,
    )
}

/**
 * Only OrderCallToActionFlowData is rewritten. Its location supplies the restaurant id and name
 * for whichever variant is built.
 */
fun OrderFlowData.mapCallToActionFlowData(): OrderFlowData = if (this is OrderFlowData.OrderCallToActionFlowData) {
    // The call-to-action payload becomes the list action that the menu list screen receives. The
    // show-item case also carries the sold-out flag.
    val menuItemListAction: MenuItemListAction? = when (val ctaData = this.data) {
        // With no action data, the list gets a null action.
        OrderCallToActionData.NoOrderActionData -> null
        is OrderCallToActionData.OrderShowMenuItemActionData -> MenuItemListAction.ShowMenuItemAction(ctaData.menuItem, ctaData.isSoldOut)
        OrderCallToActionData.OrderShowDailySpecialActionData -> MenuItemListAction.ScrollToDailySpecialAction // TODO: When do we scroll to it? When it's only daily special case or always?
        is OrderCallToActionData.OrderShowMenuGroupActionData -> MenuItemListAction.ScrollToMenuItemGroupAction(ctaData.menuGroupId)
        is OrderCallToActionData.OrderShowMenuActionData -> MenuItemListAction.ScrollToMenuAction(ctaData.menuId)
    }
    // The target variant depends only on orderType, and this.location.id and this.location.name
    // become restaurantId and restaurantName.
    when (this.orderType) {
        // A delivery call to action yields the take-out list variant with orderType set to
        // TakeOutOrder. No delivery address is carried, and the curbside flag is false.
        OrderType.DeliveryOrder -> OrderFlowData.ShowMenuItemListForTakeOutFlowData(
            this.location.id,
            orderType = OrderType.TakeOutOrder,
            action = menuItemListAction,
            restaurantName = this.location.name,
            isCurbsideFlow = false,
        )
        // Take-out keeps its own order type, and the curbside flag is false here as well.
        OrderType.TakeOutOrder -> OrderFlowData.ShowMenuItemListForTakeOutFlowData(
            this.location.id,
            orderType = this.orderType,
            action = menuItemListAction,
            restaurantName = this.location.name,
            isCurbsideFlow = false,
        )
        // The computed menuItemListAction is not passed on for scan-and-pay.
        // toMenuItemListFlowData also sets its action to null.
        OrderType.ScanAndPayOrder -> OrderFlowData.ScanAndPayFlowData(
            this.location.id,
            this.location.name,
        )
        // The time-slot case yields a time-slot selection step, not a list variant.
        // toMenuItemListFlowData does not accept that variant and would throw if given it
        // directly.
        OrderType.TimeSlotOrder -> OrderFlowData.SelectDeliveryTimeSlotFlowData(
            this.location.id,
            this.location.name,
            action = menuItemListAction,
        )
        // The quick-order variant takes its order type from its own construction, not from
        // this.orderType.
        OrderType.InRestaurantQuickOrder -> OrderFlowData.ShowMenuItemListForQuickOrderFlowData(
            this.location.id,
            this.location.name,
            action = menuItemListAction,
        )
        OrderType.InRestaurantTableOrder -> throw NotImplementedError("Not implemented")
        OrderType.SelfCheckoutOrder -> throw NotImplementedError("Not implemented")
    }
} else {
    // Other variants are returned as-is, so this function can be applied to any flow data before
    // the other mappers.
    this
}
