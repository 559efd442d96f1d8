/*
 * Converts a favorite item into an order item by returning a cold flow that hands its collector,
 * the request, the restaurant repository and the basket source to convertToOrderItem. Nothing is
 * read or written until the flow is collected, and every collection repeats the whole conversion.
 */
package com.lorlalin.shared.domain.usecases

import app.api2.Result2
import com.lorlalin.shared.data.basket.BasketSource
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.CoroutineDispatcher

public class ConvertToOrderItemUseCase(
    private val restaurantRepository: RestaurantRepository,
    private val tableOrderDataSource: BasketSource<*>,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<ConvertToOrderItemRequest, ConvertToOrderItemResult>(dispatcher) {
    public override fun execute(parameters: ConvertToOrderItemRequest): Flow<Result2<ConvertToOrderItemResult>> = flow {
        convertToOrderItem(this, parameters, restaurantRepository, tableOrderDataSource)
    }
}
