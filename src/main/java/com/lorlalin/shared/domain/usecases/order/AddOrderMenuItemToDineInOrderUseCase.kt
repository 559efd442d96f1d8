package com.lorlalin.shared.domain.usecases.order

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

/**
 * Appends items to an existing dine-in order on the server, then mirrors the updated order request
 * into the locally stored table order.
 */
class AddOrderMenuItemToDineInOrderUseCase(
    private val restaurantRepository: RestaurantRepository,
    private val tableOrderDataSource: BasketSource<*>,
    private val basketRepository: BasketRepository,
    dispatcher: CoroutineDispatcher
): FlowUseCase<AddOrderMenuItemToDineInOrderUseCase.AddOrderMenuItemToDineInOrderRequest, AddOrderMenuItemToDineInOrderUseCase.AddOrderMenuItemToDineInOrderResult>(dispatcher){
    override fun execute(request: AddOrderMenuItemToDineInOrderRequest): Flow<AddOrderMenuItemToDineInOrderResult> = flow {
        val tableOrder = request.tableOrder
        val orderRequestV2 = tableOrder.orderRequestV2

        // An order request must already exist to append to. Without one, the flow throws
        // InvalidInputException and emits nothing.
        if (orderRequestV2 != null) {
            val items = request.items
            // New items go after the existing ones without merging, so the same menu item added
            // twice appears twice.
            val updateOrderRequest = orderRequestV2.copy(
                items = orderRequestV2.items + items
            )
            restaurantRepository.updateOrderV2(updateOrderRequest)

            // This runs only after updateOrderV2 returns, so a failed server call leaves the local
            // table order untouched. Only orderRequestV2 is replaced on the stored order.
            tableOrderDataSource.setTableOrder(
                tableOrderDataSource.getTableOrder().copy(
                    orderRequestV2 = updateOrderRequest
                )
            )

            // The table order is read back from the data source, not taken from the request.
            emit(
                AddOrderMenuItemToDineInOrderResult(
                    tableOrder = tableOrderDataSource.getTableOrder(),
                    basket = basketRepository.getBasket()
                )
            )
        } else {
            throw InvalidInputException("orderRequestV2 is $orderRequestV2, but must be provided to add items to a sittings order.")
        }
    }

    data class AddOrderMenuItemToDineInOrderRequest(
        val restaurantId: Int,
        val tableOrder: TableOrder,
        val items: List<OrderMenuItemResponse>,
    )

    data class AddOrderMenuItemToDineInOrderResult(
        val tableOrder: TableOrder,
        val basket: CustomerBasket<*>
    )
}
