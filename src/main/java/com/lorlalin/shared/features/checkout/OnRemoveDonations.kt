/*
 * Removes the given donation items from the order, then pushes a successful clear-basket result
 * into the view model's result handling.
 */
package com.lorlalin.shared.features.checkout

import com.lorlalin.shared.data.dataSource.order.OrderItem
import app.api2.Result2

internal fun onRemoveDonations(
    model: CheckoutViewModel,
    donationOrderItems: List<OrderItem>
) {
    model.removeOrderItems(donationOrderItems, true)
    model.applyResult(Result2.Success(CheckoutViewModel.ClearBasketResult2))
}
