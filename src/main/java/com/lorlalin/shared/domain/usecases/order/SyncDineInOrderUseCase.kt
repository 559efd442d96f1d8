package com.lorlalin.shared.domain.usecases.order

import com.lorlalin.shared.data.basket.Basket
import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.data.basket.BasketSource
import com.lorlalin.shared.data.dataSource.order.OrderItem
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class SyncDineInOrderUseCase(
    val restaurantRepository: RestaurantRepository,
    val tableOrderDataSource: BasketSource<*>,

    val basketRepository: BasketRepository,

    dispatcher: CoroutineDispatcher
) : FlowUseCase<SyncDineInOrderUseCase.SyncDineInOrderRequest, Any?>(dispatcher) {


    /**
     * Works on the stored basket's table order, not the one in the request. With no stored table
     * order, nothing is emitted.
     */
    override fun execute(request: SyncDineInOrderRequest): Flow<Any?> = flow {

        // Takes a one-time snapshot of the basket.
        val currentBasket = basketRepository.getBasket().value

        currentBasket.tableOrder?.let { tableOrder ->
            val conditions = tableOrder.tableOrderConditions


            // A null request table order clears the basket only when the stored order is paid.
            // Otherwise nothing is emitted.
            if (request.tableOrder == null) {
                if (conditions?.paid == true) {

                    val basket = basketRepository.clearBasket(tableOrder)


                    emit(
                        SyncDineInOrderResult(
                            tableOrder = tableOrder,
                            basket = basket
                        )
                    )

                }


            } else {
                when {

                    // Null conditions make every check false, so nothing is emitted. Only an
                    // explicit false for paid or toAddition triggers a rebuild.
                    conditions?.cancelled == true
                            || conditions?.paid == false
                            || conditions?.toAddition == false -> {
                        val newBasket = tableOrder.toSingleSelectBasket { it }

                        basketRepository.updateSelectedBasket(newBasket)

                        emit(
                            SyncDineInOrderResult(
                                tableOrder = tableOrder,
                                basket = newBasket
                            )
                        )
                    }

                    else -> Unit

                }
            }

        }

    }

    data class SyncDineInOrderRequest(
        val restaurantId: Int,
        val orderId: Int,
        val tableOrder: TableOrder?
    )

    data class SyncDineInOrderResult(
        val tableOrder: TableOrder,
        val basket: Basket<OrderItem>
    )

}
