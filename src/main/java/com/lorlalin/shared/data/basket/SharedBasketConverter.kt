/*
 * Creates, saves and restores Basket<SharedOrderItem> instances. A new basket gets a location from
 * MenuDataSource and fresh order IDs. Saving flattens each item into a SharedSavedOrderItem along
 * with basket flags and flow data. Restoring reloads the location and, except for scan-and-pay,
 * re-resolves each saved item through the repository, so items it no longer returns are lost.
 */
package com.lorlalin.shared.data.basket

import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.basket.persistence.SharedSavedOrderItem
import com.lorlalin.shared.data.dataSource.order.SharedOrderItem
import com.lorlalin.shared.data.dataSource.restaurant.MenuDataSource
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.MenuItemDetail
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class SharedBasketConverter(
    private val restaurantRepository: MenuDataSource,
    private val appSettings: AppSettings
) : BasketProvider<Basket<SharedOrderItem>, SharedSavedBasket> {

    /**
     * Always builds an empty basket rather than looking one up, using two independent random UUIDs
     * as order IDs. It first clears the checkout flow, so every call resets any checkout in
     * progress.
     */
    override fun findBasket(
        location: Location,
        orderType: OrderType
    ): Basket<SharedOrderItem> {
        appSettings.customerSettings.clearCheckoutFlow()
        return Basket(
            location = location,
            orderedItems = CopyOnWriteArrayList(),
            clientOrderId = UUID.randomUUID().toString(),
            externalOrderId = UUID.randomUUID().toString(),
            orderType = orderType
        )
    }

    /**
     * Resolves the location through the repository, then delegates to findBasket, so this also
     * clears the checkout flow.
     */
    override suspend fun loadBasket(restaurantId: Int, orderType: OrderType): Basket<SharedOrderItem> {
        val location = restaurantRepository.loadDeliveryLocations(restaurantId)
        return findBasket(location = location, orderType = orderType)
    }

    override fun toSavedBasket(basket: CustomerBasket<*>): SharedSavedBasket {
        // The cast checks only the Basket class at runtime, so other CustomerBasket
        // implementations throw ClassCastException, and the item type is not checked.
        val basket = basket as Basket<SharedOrderItem>
        val orderItems = basket.orderItems.map { orderItem ->
            SharedSavedOrderItem(
                clientItemId = orderItem.description,
                externalItemId = orderItem.externalItemId,
                orderedItem = orderItem.orderedItem,
                canEditItem = orderItem.isEditableOptions,
                canRemoveItem = orderItem.canRemoveItem,
                isRedeemedPoints = orderItem.isRedeemedPoints
            )
        }
        return SharedSavedBasket(
            orderedItems = orderItems.toMutableList(),
            restaurantId = basket.location.id,
            clientOrderId = basket.clientOrderId,
            externalOrderId = basket.externalOrderId,
            orderType = basket.orderType,
            isContainsUpSellItems = basket.isContainsUpSell,
            deliveryAddressId = basket.deliveryAddressId,
            isCustomizable = basket.isCustomizable,
            isCurbsideFlow = basket.isCurbsideFlow,
            curbsideData = basket.curbsideData,
            timeSlotOrderData = basket.timeSlotOrderData,
            beaconData = basket.beaconData
        )
    }

    /**
     * Returns the same instance without copying it, and throws ClassCastException for
     * implementations other than Basket.
     */
    override fun toBasket(basket: CustomerBasket<*>): Basket<SharedOrderItem> {
        return basket as Basket<SharedOrderItem>
    }

    /**
     * Rebuilds the saved items as SharedOrderItems from the repository's result, keeping their
     * saved order. The output may be shorter than the input.
     */
    suspend fun getOrderMenuItems(
        restaurantId: Int,
        orderType: OrderType,
        savedOrderedItems: List<SharedSavedOrderItem>
    ): List<SharedOrderItem> {
        // Each pair is the option group ID and orderedItemQuantity, and that second value is later
        // matched against the returned IDs.
        val menuItemIds = savedOrderedItems.map {
            Pair(it.orderedItem.optionGroupId, it.orderedItemQuantity)
        }
        val orderMenuItems = restaurantRepository.saveSoldOutState(
            restaurantId = restaurantId,
            orderType = orderType,
            menuItemIds = menuItemIds,
            null,
            null
        )
        // Saved items without a matching menu item are dropped
        return savedOrderedItems.filter { menuItem -> orderMenuItems.any {
            // For example, saved values 5 and 7 against a result holding only ID 5 yield one item.
            // Where IDs repeat, the first match wins.
            it.id == menuItem.orderedItemQuantity
        } }.map {
            // The filter above guarantees a match, so first cannot throw here.
            var menuItemDetail = orderMenuItems.first { menuItemDetail -> menuItemDetail.id == it.orderedItemQuantity }
            menuItemDetail = menuItemDetail.copy(parentItemGroupId = it.orderedItem.optionGroupId)
            SharedOrderItem(
                externalItemId = it.externalItemId,
                menuItemDetail = menuItemDetail,
                orderedItem = it.orderedItem,
                isEditableOptions = it.canEditItem,
                canRemoveItem = it.canRemoveItem,
                isRedeemedPoints = it.isRedeemedPoints
            )
        }
    }

    /**
     * Uses the restaurantId argument for the location, not the saved one. It keeps the saved order
     * IDs and, unlike findBasket, does not clear the checkout flow.
     */
    override suspend fun fromSavedBasket(
        restaurantId: Int,
        basket: SharedSavedBasket
    ): Basket<SharedOrderItem> {
        val location = restaurantRepository.loadDeliveryLocations(restaurantId)
        val orderItems = when (basket.orderType) {
            // Scan-and-pay items are rebuilt from the saved item spec without a menu lookup
            OrderType.ScanAndPayOrder -> {
                basket.orderedItems.map {
                    // Only the ID and name come from the saved spec, and the edit, remove and
                    // redeemed-points flags are not passed.
                    SharedOrderItem(
                        externalItemId = it.externalItemId,
                        menuItemDetail = MenuItemDetail(
                            id = it.orderedItem.id,
                            name = it.orderedItem.name
                        ),
                        orderedItem = it.orderedItem
                    )
                }
            }

            else -> {
                getOrderMenuItems(
                    restaurantId = restaurantId,
                    orderType = basket.orderType,
                    basket.orderedItems
                )
            }
        }
        return Basket(
            location = location,
            orderedItems = CopyOnWriteArrayList(orderItems),
            clientOrderId = basket.clientOrderId,
            externalOrderId = basket.externalOrderId,
            orderType = basket.orderType,
            deliveryAddressId = basket.deliveryAddressId,
            isContainsUpSell = basket.isContainsUpSellItems,
            isCustomizable = basket.isCustomizable,
            isCurbsideFlow = basket.isCurbsideFlow,
            curbsideData = basket.curbsideData,
            timeSlotOrderData = basket.timeSlotOrderData,
            beaconData = basket.beaconData
        )
    }
}
