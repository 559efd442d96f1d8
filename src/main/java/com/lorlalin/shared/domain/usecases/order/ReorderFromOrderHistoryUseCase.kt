/*
 * Declares the reorder-from-history contract: a request that names the order to repeat either by a
 * table order or by restaurant and order ids, and a result that bundles restaurant id, table order
 * and basket. FullReorderImpl joins this contract to FlowUseCase, running on the injected
 * dispatcher. Each request is handed to ReorderFromOrderHistoryExecuteFlow together with the
 * implementation itself, which exposes both repositories.
 */
package com.lorlalin.shared.domain.usecases.order

import app.api2.Result2
import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.data.basket.CustomerBasket
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.features.order.TimeSlotOrderData
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

interface ReorderFromOrderHistoryUseCase {

    /**
     * Both variants carry an optional order type and time-slot data; the table-order variant also
     * supplies a location, while the id variant supplies only numbers.
     */
    sealed class ReorderRequest {
        abstract val orderType: OrderType?

        abstract val timeSlotOrderData: TimeSlotOrderData?

        data class ReorderByTableOrderRequest(
            val location: Location,
            val tableOrder: TableOrder,
            override val orderType: OrderType?,
            override val timeSlotOrderData: TimeSlotOrderData?,
        ) : ReorderRequest()

        data class ReorderByOrderIdRequest(
            val restaurantId: Int,
            val orderId: Int,
            override val orderType: OrderType?,
            override val timeSlotOrderData: TimeSlotOrderData?,
        ) : ReorderRequest()
    }

    /**
     * The basket is typed with a star projection, so its item type is not fixed.
     */
    data class ReorderFromOrderHistoryResult(
        val restaurantId: Int,
        val tableOrder: TableOrder,
        val basket: CustomerBasket<*>
    )


    class FullReorderImpl(
        val basketRepository: BasketRepository,

        val restaurantRepository: RestaurantRepository,
        dispatcher: CoroutineDispatcher,
    ) : ReorderFromOrderHistoryUseCase,
        FlowUseCase<ReorderRequest, ReorderFromOrderHistoryResult>(dispatcher) {

        /**
         * Creates a new ReorderFromOrderHistoryExecuteFlow on each call and returns its Flow of
         * Result2-wrapped results.
         */
        override fun execute(request: ReorderRequest): Flow<Result2<ReorderFromOrderHistoryResult>> =
            ReorderFromOrderHistoryExecuteFlow(request, this).invoke()
    }
}
