/*
 * Syncs a dine-in table order into the local basket as a cold flow. After Loading it uses the
 * request's table order, or else fetches a synced one, and reads the current in-restaurant basket
 * to keep the items flagged isNeedSentToKitchen. The table order is then saved remotely, which
 * returns a new basket; the location is set on it and it is saved, and the kept items are added
 * back to it. Success carries the table order and the new basket, other exceptions become Failure,
 * and cancellation is rethrown.
 */
package com.lorlalin.shared.domain.usecases.order

import com.lorlalin.shared.domain.toFailure
import com.lorlalin.shared.data.basket.Basket
import com.lorlalin.shared.data.dataSource.order.OrderItem
import com.lorlalin.shared.data.network.model.OrderType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.api2.Result2
import kotlinx.coroutines.CancellationException

class SyncDineInOrderExecuteFlow(
    internal val request: SyncDineInOrderUseCase.SyncDineInOrderRequest,
    internal val useCase: SyncDineInOrderUseCase,
) {

    fun invoke(): Flow<Result2<SyncDineInOrderUseCase.SyncDineInOrderResult>> = flow {
        try {
            emit(Result2.Loading)
            val tableOrder = request.tableOrder
                ?: useCase.restaurantRepository.syncAndGetOrderDetails(
                    request.restaurantId,
                    request.orderId
                )

            // The old basket is read before the remote save and saveBasket so that its pending
            // items are captured before it is replaced.
            val customerBasket = useCase.basketRepository.getBasketAsync(
                request.restaurantId,
                OrderType.InRestaurantTableOrder
            )

            // Items not yet sent to the kitchen are re-added after the sync
            val itemsToSend = customerBasket.orderItems.filter {
                it.isNeedSentToKitchen
            }

            val basket = useCase.tableOrderDataSource.saveTableOrderRemote(
                tableOrder.restaurantId,
                tableOrder
            ) as Basket<OrderItem>

            // forceRefresh = false allows the repository to answer from a location it already
            // holds.
            val location = useCase.restaurantRepository.getLocationById(
                request.restaurantId,
                forceRefresh = false
            )

            basket.location = location

            useCase.basketRepository.saveBasket(basket)

            // Items are added to the saved basket's location and order type, and the call is
            // skipped when nothing is pending.
            if (itemsToSend.isNotEmpty()) {
                useCase.basketRepository.addOrderItemListAsync(
                    basket.location.id,
                    basket.orderType,
                    ArrayList(itemsToSend)
                )
            }

            emit(
                Result2.Success(
                    SyncDineInOrderUseCase.SyncDineInOrderResult(
                        tableOrder = tableOrder,
                        basket = basket
                    )
                )
            )
        } catch (e: CancellationException) {
            // This is rethrown ahead of the generic catch so that a cancelled collector is not
            // sent a Failure.
            throw e
        } catch (e: Exception) {
            emit(e.toFailure())
        }
    }
}
