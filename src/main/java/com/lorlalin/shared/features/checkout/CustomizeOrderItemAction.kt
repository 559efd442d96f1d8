/*
 * Hands this order item to the checkout view model as a successful customize result when invoked.
 */
package com.lorlalin.shared.features.checkout

import com.lorlalin.shared.data.dataSource.order.OrderItem
import app.api2.Result2

class CustomizeOrderItemAction(
    private val model: CheckoutViewModel,
    private val orderItem: OrderItem
) {
    fun invoke() {
        model.applyResult(Result2.Success(CheckoutViewModel.CustomizeOrderItemResult(orderItem)))
    }
}
