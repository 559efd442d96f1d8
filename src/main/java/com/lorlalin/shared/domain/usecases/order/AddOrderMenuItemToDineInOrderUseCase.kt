/*
 * Adds menu items to an existing dine-in table order as a flow use case. Each time the cold flow
 * from execute is collected, it hands the request and the flow's own collector to
 * addOrderMenuItemToDineInOrderExecute, so anything emitted comes from that call. The repositories
 * and basket source held here are its collaborators. A result pairs the updated table order with a
 * customer basket.
 */
package com.lorlalin.shared.domain.usecases.order

import app.api2.Result2
import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.data.basket.BasketSource
import com.lorlalin.shared.data.basket.CustomerBasket
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class AddOrderMenuItemToDineInOrderUseCase(
    private val restaurantRepository: RestaurantRepository,
    private val tableOrderDataSource: BasketSource<*>,
    val basketRepository: BasketRepository,
    dispatcher: CoroutineDispatcher
): FlowUseCase<AddOrderMenuItemToDineInOrderUseCase.AddOrderMenuItemToDineInOrderRequest, AddOrderMenuItemToDineInOrderUseCase.AddOrderMenuItemToDineInOrderResult>(dispatcher){
    override fun execute(request: AddOrderMenuItemToDineInOrderRequest): Flow<Result2<AddOrderMenuItemToDineInOrderResult>> = flow {
        addOrderMenuItemToDineInOrderExecute(request, this)
    }

    data class AddOrderMenuItemToDineInOrderRequest(
        val restaurantId: Int,
        val tableOrder: TableOrder,
        val items: List<OrderMenuItemResponse>,
    )

    /**
     * Both values come back in one emission, so a caller sees the order and the basket together.
     */
    data class AddOrderMenuItemToDineInOrderResult(
        val tableOrder: TableOrder,
        val basket: CustomerBasket<*>
    )
}
