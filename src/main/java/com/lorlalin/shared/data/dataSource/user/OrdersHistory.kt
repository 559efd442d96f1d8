/*
 * Loads one page of a customer's order history and maps each remote order and item to the local
 * Order and OrderItem types. The customer is resolved first, and a failure there returns at once
 * through anyException. A one-entry placeholder list is the result when the customer id is not
 * positive. It is also the fallback passed to HttpExceptionHelper when the remote call throws.
 */
package com.lorlalin.shared.data.dataSource.user

import app.api2.Result2
import com.lorlalin.shared.data.dataSource.user.UserDataSource.Impl
import com.lorlalin.shared.data.ui.Customer
import kotlinx.datetime.Clock

internal suspend fun Impl.getOrdersHistory(page: Int, limit: Int, includeItems: Boolean): Result2<List<Order>> {

    var customer: Customer
    try {
        customer = initCustomer()
    } catch (e: Exception) {
        return anyException(e)
    }

    val errorHistory = listOf(
        Order(
            id = 1,
            collectTime = Clock.System.now().toEpochMilliseconds(),
            supplier = "Een fout ",
            totalItems = 0,
            orderTotal = 999.00,
            items = listOf(
                OrderItem(1, "Bel", 99.00, "mag betaald worden")
            )
        )
    )

    try {
        var res = errorHistory
        // Only a positive customer id triggers the subscription call and the remote fetch; zero or
        // a negative id keeps the placeholder.
        if (customer.customerId > 0) {
            mobilePay.subscription(customer)
            // Missing item counts become 0, missing item lists become empty and missing item
            // options become an empty string.
            res =
                remote.getOrdersHistory(customer.customerId, page, includeItems, true).map { order ->
                    Order(
                        id = order.order_id,
                        collectTime = DateHelper.toNonUtcHms(order.data_added),
                        supplier = order.supplier,
                        totalItems = order.total_items ?: 0,
                        orderTotal = order.total_price,
                        items = order.items?.map { item ->
                            OrderItem(
                                item.item_id,
                                item.name,
                                item.price,
                                item.option ?: ""
                            )
                        } ?: emptyList()
                    )
                }.toMutableList()

        }
        return success(res)
    } catch (e: Exception) {
        return HttpExceptionHelper.httpException(e, errorHistory)
    }
}
