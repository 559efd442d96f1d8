/*
 * Keeps only ordered items whose itemNumber matches a menu item id in a donation group, then
 * applies the kept list as an OnFilterDonationOrderItemsResult success.
 */
package com.lorlalin.shared.features.checkout

import com.lorlalin.shared.data.dataSource.order.OrderItem
import com.lorlalin.shared.data.ui.MenuItem
import app.api2.Result2

internal fun CheckoutViewModel.filterDonationOrderItems(state: CheckoutContract.CheckoutState) {
    val allDonationMenuItems = donationGroups.flatMapTo(mutableListOf<MenuItem>()) { group -> group.menuItems }
    val updatedOrderItems = state.orderedItemsState.items.filterTo(mutableListOf<OrderItem>()) { orderItem ->
        allDonationMenuItems.find { menuItem -> menuItem.id == orderItem.itemNumber } != null
    }
    applyResult(Result2.Success(CheckoutViewModel.OnFilterDonationOrderItemsResult(updatedOrderItems)))
}
