/*
 * Turns server order-item responses into basket items and wraps them in `Basket` objects for table
 * ordering. `fetchBasketList` matches each response against menus and option groups loaded from
 * `restaurantRepo` and builds a `SharedOrderItem` with a resolved group, price, options and
 * quantity. `loadBasketForTable` and `saveTableOrderRemote` clear the customer checkout flow
 * first, then build a fresh basket with newly generated order ids. `createBasket` later merges a
 * `TableOrder` into an existing basket in place, matching items by `clientItemId` and copying
 * server-side pricing, discount and availability down through nested option specs.
 */
package com.lorlalin.shared.data.basket

import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.dataSource.order.SharedOrderItem
import com.lorlalin.shared.data.dataSource.restaurant.MenuDataSource
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.MenuItemDetail
import com.lorlalin.shared.data.ui.OptionReference
import com.lorlalin.shared.data.ui.OrderedItemSpec
import com.lorlalin.shared.data.ui.TableOrder
import app.model.applyQuantity
import app.model.toOrderedItemSpecsWithOptions
import app.model.toSharedOrderItem
import mapper.isTableService
import mappers.toDiscount
import util.AvailabilityUtil
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds no state of its own; every call works only through the injected menu source and app
 * settings, so the methods can be called in any order.
 */
class SharedTableOrderDataSource(
    private val restaurantRepo: MenuDataSource,
    private val appSettings: AppSettings
) : BasketSource<Basket<SharedOrderItem>> {

    /**
     * The result can be shorter than the input: a response whose menu item id matches no returned
     * `MenuItemDetail` is skipped without error.
     */
    override suspend fun fetchBasketList(
        restaurantId: Int,
        orderType: OrderType,
        orderMenuItemsResponse: List<OrderMenuItemResponse>
    ): List<SharedOrderItem> {
        // A missing group id becomes -1, and responses without a menu item id are left out. For
        // example, group null with item 7 gives (-1, 7), while group 3 with item null gives no
        // pair.
        val menuItemGroupIdsAndMenuItemIds = orderMenuItemsResponse.mapNotNull {
            val menuItemGroupId = it.menuItemGroupId ?: -1
            val menuItemId = it.menuItemId ?: -1
            (menuItemGroupId to menuItemId).takeIf { pair -> pair.second != -1 }
        }
        val menus = restaurantRepo.loadMenus(restaurantId, orderType)
        val optionGroups = restaurantRepo.loadOptionGroups(restaurantId, orderType)
        val allOptions: List<OptionReference> = optionGroups.flatMap { it.options }
        // If two options share a `uniqueId`, `toMap` keeps the later one.
        val optionsById: Map<String, OptionReference> = allOptions.map { it.uniqueId to it }.toMap()

        // The details returned here are the only items the loop below can match, so an item absent
        // from this list never reaches the basket.
        val menuItemDetails: List<MenuItemDetail> = restaurantRepo.saveSoldOutState(
            restaurantId,
            orderType,
            menuItemGroupIdsAndMenuItemIds,
            menus,
            optionGroups
        )

        val basket = mutableListOf<SharedOrderItem>()
        for (orderMenuItemResponse in orderMenuItemsResponse) {
            // Despite its name, `optionId` holds the response's menu item id; when several details
            // share that id, the first one wins.
            val correspondingMenuItem = menuItemDetails.firstOrNull {
                val optionId = orderMenuItemResponse.menuItemId
                optionId == it.id
            }
            if (correspondingMenuItem != null) {
                // Prefer the group named by the response, otherwise any group containing the item
                val correspondingMenuItemGroup = menus
                    .flatMap { menu -> menu.menuItemGroups }
                    .firstOrNull { group ->
                        group.menuItems.any {
                            // The first pass accepts a group only when the response names a real
                            // group id (not null, not -1) equal to this group's id. The fallback
                            // takes the first group anywhere in the menus containing the item. If
                            // neither finds one, the exception aborts the whole list, not just
                            // this item.
                            it.id == correspondingMenuItem.id &&
                                orderMenuItemResponse.menuItemGroupId.let { groupId -> groupId != null && groupId != -1 } &&
                                orderMenuItemResponse.menuItemGroupId == group.id
                        }
                    }
                    ?: menus
                        .flatMap { menu -> menu.menuItemGroups }
                        .firstOrNull { group ->
                            group.menuItems.any { it.id == correspondingMenuItem.id }
                        }
                    ?: throw IllegalStateException("Cannot find parent MenuItemGroup for menuItemId: ${correspondingMenuItem.id}")
                // The copy records the resolved group, so each item is tied to the group actually
                // chosen above.
                val menuItem = correspondingMenuItem.copy(
                    parentItemGroupId = correspondingMenuItemGroup.id
                )
                // The menu's own price entry with the response's price id is preferred. Only when
                // none matches is the response price converted directly. If the response has no
                // price, `selectedPrice` is null.
                val validPriceResponse =
                    menuItem.prices.firstOrNull { it.id == orderMenuItemResponse.price?.id }
                val validPriceResponseTransformed =
                    validPriceResponse?.let { AvailabilityUtil.priceReferenceOf(validPriceResponse) }
                val selectedPrice =
                    validPriceResponseTransformed
                        ?: orderMenuItemResponse.price?.let { AvailabilityUtil.toPriceReference(it) }
                // A null or empty client id is replaced by a random UUID, so such items get
                // distinct ids on every call.
                val clientItemId = orderMenuItemResponse.clientItemId.orEmpty().let {
                    it.ifEmpty {
                        UUID.randomUUID().toString()
                    }
                }

                // Quantity is read before `applyQuantity(1)` is called on the response, so the
                // spec keeps the response's original count, defaulting to 1.
                val quantity = orderMenuItemResponse.orderItemQuantity ?: 1
                orderMenuItemResponse.applyQuantity(1)
                // A group with a null id is recorded as -1 here.
                val orderedItemSpecs = OrderedItemSpec(
                    clientItemId,
                    selectedPrice,
                    orderMenuItemResponse.options.toOrderedItemSpecsWithOptions(
                        optionsById,
                        menuItem.optionGroups
                    ),
                    quantity,
                    orderMenuItemResponse.specialInstructions ?: "",
                    menuItem.id,
                    correspondingMenuItemGroup.id ?: -1,
                    menuItem.name,
                    orderMenuItemResponse.priceOverridden
                )
                val orderedItem = SharedOrderItem(
                    null,
                    menuItem,
                    orderedItemSpecs,
                    id = orderMenuItemResponse.id
                ).apply {
                    // The discount is set after construction because it is not a constructor
                    // argument.
                    discount = orderMenuItemResponse.discount?.toDiscount()
                }

                basket.add(orderedItem)
            }
        }
        return basket
    }

    /**
     * Builds a basket straight from the `TableOrder`'s items, with client ids generated where
     * empty. It calls `fetchBasketList` nowhere, so no menu lookup happens.
     */
    override suspend fun saveTableOrderRemote(
        restaurantId: Int,
        tableOrder: TableOrder
    ): Basket<SharedOrderItem> {
        appSettings.customerSettings.clearCheckoutFlow()

        val tableOrderItems = tableOrder.orderMenuItems.map {
            it.toSharedOrderItem(generateClientIdIfEmpty = true)
        }.toMutableList()
        val orderedItems = tableOrderItems.toCollection(CopyOnWriteArrayList())
        val emptyCartId = UUID.randomUUID().toString()

        // The order's restaurant is reused only when its id equals `restaurantId`; otherwise
        // locations are loaded for that id.
        val orderLocation =
            tableOrder.restaurant?.takeIf { locationTemp ->
                locationTemp.id == restaurantId
            } ?: restaurantRepo.loadDeliveryLocations(restaurantId)
        // A null order type defaults to take-out for the basket.
        val orderType = tableOrder.orderType ?: OrderType.TakeOutOrder
        val basketTemp = Basket(
            location = orderLocation,
            orderedItems = orderedItems,
            clientOrderId = emptyCartId,
            orderType = orderType
        ).apply {
            isCustomizable = false
            // Checks the `TableOrder`'s own order type rather than the defaulted value above.
            if (tableOrder.orderType.isTableService()) {
                scannedTableOrder = tableOrder
            }
        }
        return basketTemp
    }

    /**
     * The client order id and the external order id are two separate random UUIDs, so they never
     * coincide.
     */
    override suspend fun loadBasketForTable(
        restaurantId: Int,
        orderType: OrderType,
        orderMenuItemsResponse: ArrayList<OrderMenuItemResponse>
    ): Basket<SharedOrderItem> {
        appSettings.customerSettings.clearCheckoutFlow()
        val location = restaurantRepo.loadDeliveryLocations(restaurantId)
        val orderedItems = fetchBasketList(restaurantId, orderType, orderMenuItemsResponse)
        return Basket(
            location = location,
            orderedItems = orderedItems.toCollection(CopyOnWriteArrayList()),
            clientOrderId = UUID.randomUUID().toString(),
            orderType = orderType,
            externalOrderId = UUID.randomUUID().toString()
        )
    }

    /**
     * `basketInstance` must be a `Basket`, or the cast fails. The same instance is modified and
     * returned rather than a new basket.
     */
    override fun createBasket(
        basketInstance: CustomerBasket<*>,
        order: TableOrder
    ): Basket<SharedOrderItem> {
        val externalOrderId = order.externalOrderId
        val tableBasket = (basketInstance as Basket<SharedOrderItem>).apply {
            // The basket keeps its current external id when the order carries none.
            externalOrderId.let { externalId ->
                this.externalOrderId = externalId ?: this.externalOrderId
            }
        }
        val orderMenuItemsResponse = order.orderMenuItems
        if (orderMenuItemsResponse.isNotEmpty()) {
            val scannedItems = tableBasket.orderedItems
            if (scannedItems.isNotEmpty()) {
                for (orderMenuItemResponse in orderMenuItemsResponse) {
                    // Each response updates at most the first item with the same client id.
                    // Responses without a match are ignored, and items the order does not mention
                    // stay as they were.
                    val scannedItemIndex =
                        scannedItems.indexOfFirst { it.orderedItem.clientItemId == orderMenuItemResponse.clientItemId }
                    if (scannedItemIndex >= 0) {
                        val scannedItem = scannedItems[scannedItemIndex]
                        // Server fields are written onto a copy, which then replaces the original
                        // in the list.
                        val updatedScannedItem = scannedItem.copy().apply {
                            externalItemId = orderMenuItemResponse.externalItemId
                            discount = orderMenuItemResponse.discount?.toDiscount()
                            orderedItem.priceOverridden = orderMenuItemResponse
                                .priceOverridden
                                ?.let { cents ->
                                    val quantity = orderMenuItemResponse.orderItemQuantity ?: 1
                                    // Stores a per-unit override: 900 with quantity 3 becomes 300,
                                    // and with no quantity it stays 900.
                                    cents / quantity
                                }
                            orderedItem.availabilityStatus = orderMenuItemResponse.availabilityStatus
                            orderedItem.serverPriceInPoints = orderMenuItemResponse.price?.pointsAmount
                            // Availability defaults to true when the response omits it.
                            isAvailable = orderMenuItemResponse.isAvailable ?: true
                            updateSpecsFromResponse(orderedItem, orderMenuItemResponse)
                        }
                        // The list slot is written only when the copy differs, so items the
                        // response leaves unchanged are not replaced.
                        if (scannedItems[scannedItemIndex] != updatedScannedItem) {
                            scannedItems[scannedItemIndex] = updatedScannedItem
                        }
                    }
                }
            }
        }
        return tableBasket
    }

    companion object {

        // Copies per-unit price overrides and availability from the response options onto the matching child specs
        private fun updateSpecsFromResponse(
            updatedOrderedItemSpec: OrderedItemSpec,
            orderMenuItemResponse: OrderMenuItemResponse,
        ) {
            // Null options are treated as none, so items without options pass through unchanged.
            val priceResponseById: List<OrderMenuItemResponse> = orderMenuItemResponse.options.orEmpty()
            for (priceResponse: OrderMenuItemResponse in priceResponseById) {
                // Children are matched by client id; when none matches, the safe calls below skip
                // both writes for that option.
                val orderedChildSpec = updatedOrderedItemSpec.orderedItems.firstOrNull {
                    it.clientItemId == priceResponse.clientItemId
                }
                orderedChildSpec?.priceOverridden = priceResponse.priceOverridden?.let { cents ->
                    val quantity = priceResponse.orderItemQuantity ?: 1
                    // Same per-unit division as the parent: 600 for quantity 2 stores 300.
                    val dollars = cents / quantity
                    dollars
                }
                orderedChildSpec?.availabilityStatus = priceResponse.availabilityStatus
                // Nested options are looked up among the direct children of the matched child spec
                // by itemId against the response id, not by clientItemId.
                priceResponse.options?.onEach { nestedResponse: OrderMenuItemResponse ->
                    val nestedSpec = orderedChildSpec?.orderedItems?.firstOrNull {
                        // Recursion descends only where both response and spec have a matching
                        // child, so depth follows the shorter of the two trees.
                        it.optionId == nestedResponse.id
                    }
                    if (nestedSpec != null) {
                        updateSpecsFromResponse(nestedSpec, nestedResponse)
                    }
                }
            }
        }

    }
}
