/*
 * Reorders a list of menu items onto a dine-in check as a flow use case. Each collection of the
 * cold flow from execute passes the request and its collector to reorderDineInItems. The request
 * names the check by a string id plus a seating id. The result returns the table order together
 * with a basket typed to OrderItem.
 */
package com.lorlalin.shared.domain.usecases.order

import app.api2.Result2
import com.lorlalin.shared.data.basket.Basket
import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.data.basket.BasketSource
import com.lorlalin.shared.data.dataSource.order.OrderItem
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class ReorderDineInItemsUseCase (
    val restaurantRepository: RestaurantRepository,
    val tableOrderDataSource: BasketSource<*>,
    val basketRepository: BasketRepository,
    dispatcher: CoroutineDispatcher
): FlowUseCase<ReorderDineInItemsUseCase.ReorderCheckItemsRequest, ReorderDineInItemsUseCase.ReorderCheckItemsResult>(dispatcher) {

    override fun execute(request: ReorderCheckItemsRequest): Flow<Result2<ReorderCheckItemsResult>> = flow {
        reorderDineInItems(request, this)
    }

    /**
     * The check is named by a String id, the seating by an Int.
     */
    data class ReorderCheckItemsRequest(
        val restaurantId: Int,
        val checkId: String,
        val seatingId: Int,
        val items: List<OrderMenuItemResponse>
    )

    data class ReorderCheckItemsResult(
            val tableOrder: TableOrder,
            val basket: Basket<OrderItem>
    )
}
