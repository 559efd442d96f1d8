/*
 * Swaps the donation items in the order: it drops the previous ones, then adds the given donation
 * menu items through the cutlery use case.
 */
package com.lorlalin.shared.features.checkout

import com.lorlalin.shared.data.dataSource.order.OrderItem
import com.lorlalin.shared.data.ui.MenuItem
import com.lorlalin.shared.features.cutlery.AddCutleryItemsToOrderRequest

internal fun onDonationAddToBasket(
    model: CheckoutViewModel,
    previousDonationItems: List<OrderItem>,
    donationMenuItems: List<MenuItem>
) {
    if (previousDonationItems.isNotEmpty()) {
        model.removeOrderItems(previousDonationItems, false)
    }

    // Each item gets a quantity of 1, and items sharing an id collapse into one map entry.
    val itemsWithQuantities = donationMenuItems.associate { it.id to 1 }
    model.launchFlowUseCase(
        model.cutleryUseCase,
        AddCutleryItemsToOrderRequest(donationMenuItems, itemsWithQuantities, false),
        DonationAddToBasketCollector(model)
    )
}
