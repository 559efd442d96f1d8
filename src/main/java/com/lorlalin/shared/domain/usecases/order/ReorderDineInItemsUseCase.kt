package com.lorlalin.shared.domain.usecases.order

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
    private val restaurantRepository: RestaurantRepository,
    private val tableOrderDataSource: BasketSource<*>,
    private val basketRepository: BasketRepository,
    dispatcher: CoroutineDispatcher
): FlowUseCase<ReorderDineInItemsUseCase.ReorderCheckItemsRequest, ReorderDineInItemsUseCase.ReorderCheckItemsResult>(dispatcher) {

    /**
     * Appends the requested items to the matching dine-in check and stores the resulting basket.
     */
    override fun execute(request: ReorderCheckItemsRequest): Flow<ReorderCheckItemsResult> = flow {
        val checkId = request.checkId
        val seatingId = request.seatingId

        val restaurantId = request.restaurantId
        // The table is fetched from the server, so the reorder starts from the current remote
        // order request.
        val tableOrder = restaurantRepository.getTableV2(
            restaurantId = restaurantId,
            seatingId = seatingId
        )

        val ordersRequest = tableOrder.orderRequestV2
        // Three preconditions follow: an order request, a dine-in checkout type and a check with
        // the given id. Each failure throws InvalidInputException before anything is written.
        if(ordersRequest != null) {
            val checkOutTypePojo = ordersRequest.checkoutType

            if(checkOutTypePojo is CheckoutTypePojo.DineIn) {
                val checks = checkOutTypePojo.checks
                val matchingCheck = checks.find { it.id == checkId }

                if(matchingCheck != null) {
                    // Starts from the whole order's items, not from the matching check's items.
                    // For example, 3 existing items plus 2 requested give 5, and the check and the
                    // order both receive those same 5.
                    val items = ordersRequest.items
                    val reorderItems = items.toMutableList()

                    reorderItems.addAll(request.items)

                    val updatedCheck = matchingCheck.copy(
                        items = reorderItems
                    )

                    // The check list is replaced by just the updated check, so other checks are
                    // dropped from the checkout type.
                    val checkoutType = checkOutTypePojo.copy(
                        checks = listOf(updatedCheck)
                    )

                    val modifiedOrderRequest = ordersRequest.copy(
                        items = reorderItems,
                        checkoutType = checkoutType
                    )

                    // The table order is stored before the basket call. If updateBasket throws,
                    // local storage already holds the appended items.
                    tableOrderDataSource.setTableOrder(
                        tableOrder.copy(
                            orderRequestV2 = modifiedOrderRequest
                        )
                    )

                    // Every item gets key "0" and orderItemId "0", so neither distinguishes items.
                    val basketItems = reorderItems.map {
                        val orderItem = OrderItem(
                            menuItemId = it.itemId,
                            quantity = it.quantity,
                            orderItemId = "0"
                        )

                        // This intermediate item only supplies a quantity of 1 when the menu item
                        // has none. The OrderItem still gets the raw quantity.
                        val basketItem = BasketItem(
                            menuItem = it,
                            data = it.data,
                            quantity = it.quantity ?: 1,
                            customerRequest = it.customerRequest,
                            key = "0"
                        )

                        BasketItem(
                            data = orderItem,
                            quantity = basketItem.quantity,
                            menuItem = basketItem.menuItem,
                            customerRequest = basketItem.customerRequest,
                            key = "0"
                        )
                    }

                    val basket = Basket<OrderItem>(basketItems)

                    // The server's basket is what gets stored. The emitted result carries the
                    // locally built basket instead.
                    val remoteBasket = basketRepository.updateBasket(basket)

                    basketRepository.setBasket(remoteBasket)

                    emit(ReorderCheckItemsResult(
                        tableOrder = tableOrder.copy(
                            orderRequestV2 = modifiedOrderRequest
                        ),
                        basket = basket
                    ))

                } else {
                    throw InvalidInputException("Cannot complete the request to update reorder dine in items at checkoutId: $checkId, because this checkout id cannot be found in the items list: $ordersRequest")
                }
            } else {
                throw InvalidInputException("The checkout service is expecting dine in checkoutType, but received $checkOutTypePojo")
            }
        } else {
            throw InvalidInputException("orderRequestV2 is ${ordersRequest}, but cannot be null.")
        }
    }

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
