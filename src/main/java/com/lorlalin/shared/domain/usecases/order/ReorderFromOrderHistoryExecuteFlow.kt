/*
 * Turns a past order into a new basket as a cold flow. It emits Loading, then gets the TableOrder
 * either by fetching order details or by taking the one carried on the request, and drops the
 * items whose reorderFlag is false. A basket is created from that filtered order; for time-slot
 * orders the request's time-slot data is put on the basket and it is saved again. The flow ends
 * with one Success or, for any other exception, one Failure, while cancellation is rethrown.
 */
package com.lorlalin.shared.domain.usecases.order

import com.lorlalin.shared.domain.toFailure
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.CustomerSeating
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.domain.usecases.order.ReorderFromOrderHistoryUseCase.ReorderRequest.ReorderByOrderIdRequest
import com.lorlalin.shared.domain.usecases.order.ReorderFromOrderHistoryUseCase.ReorderRequest.ReorderByTableOrderRequest
import com.lorlalin.shared.domain.usecases.order.ReorderFromOrderHistoryUseCase.ReorderFromOrderHistoryResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.api2.Result2
import kotlinx.coroutines.CancellationException

class ReorderFromOrderHistoryExecuteFlow(
    internal val request: ReorderFromOrderHistoryUseCase.ReorderRequest,
    internal val useCase: ReorderFromOrderHistoryUseCase.FullReorderImpl,
) {
    fun invoke(): Flow<Result2<ReorderFromOrderHistoryResult>> = flow {
        try {
            emit(Result2.Loading)
            // The when has no else branch, so it has to name every request subtype.
            val tableOrderResolved: TableOrder = when (val r = request) {
                is ReorderByOrderIdRequest ->
                    useCase.restaurantRepository.getOrderDetails(r.restaurantId, r.orderId)
                is ReorderByTableOrderRequest -> r.tableOrder
            }

            // Items explicitly marked as not reorderable are left out
            val sanitizedSeatings = tableOrderResolved.customerSeatings.map { seating ->
                CustomerSeating(
                    id = seating.id,
                    seat = seating.seat,
                    orderMenuItems = seating.orderMenuItems?.filter { it.reorderFlag != false },
                    customerDeliveryAddress = seating.customerDeliveryAddress,
                    deliveryPoint = seating.deliveryPoint
                )
            }

            // Only the seatings are replaced, and every other field keeps the fetched order's
            // value; an item with a null reorderFlag passes the filter above, and a null item list
            // stays null.
            val sanitizedOrder = tableOrderResolved.copy(
                customerSeatings = ArrayList(sanitizedSeatings)
            )

            // A by-table-order request gives no restaurantId of its own, so the id of its location
            // is used.
            val restaurantId: Int = when (val r = request) {
                is ReorderByOrderIdRequest -> r.restaurantId
                is ReorderByTableOrderRequest -> r.location.id
            }

            val saved = useCase.basketRepository.createBasketFromTableOrder(restaurantId, sanitizedOrder)

            // Only TimeSlotOrder baskets are saved a second time; every other order type returns
            // the basket from createBasketFromTableOrder as it is.
            val finalBasket = if (request.orderType == OrderType.TimeSlotOrder) {
                saved.timeSlotOrderData = request.timeSlotOrderData
                useCase.basketRepository.saveBasket(saved)
            } else saved

            // The result carries the filtered order, not the fetched one.
            emit(Result2.Success(ReorderFromOrderHistoryResult(finalBasket.location.id, sanitizedOrder, finalBasket)))
        } catch (e: CancellationException) {
            // This has to come before the generic catch, or a cancelled collector would be sent a
            // Failure instead of being cancelled.
            throw e
        } catch (e: Exception) {
            emit(e.toFailure())
        }
    }
}
