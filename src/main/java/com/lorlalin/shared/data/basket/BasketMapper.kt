/*
 * Declares the conversion from a customer basket plus order parameters into two outgoing requests:
 * a total-calculation request, and an order request built against an existing table order.
 */
package com.lorlalin.shared.data.basket

import com.lorlalin.shared.data.network.request.CalcTotalRequest
import com.lorlalin.shared.data.ui.OrderParams
import com.lorlalin.shared.data.ui.OrderRequest
import com.lorlalin.shared.data.ui.TableOrder

interface BasketMapper {

    fun toOrderRequest(
        basket: CustomerBasket<*>,
        orderParams: OrderParams,
    ): CalcTotalRequest

    fun toTableOrderRequest(
        basket: CustomerBasket<*>,
        tableOrder: TableOrder,
        orderParams: OrderParams,
    ): OrderRequest

}
