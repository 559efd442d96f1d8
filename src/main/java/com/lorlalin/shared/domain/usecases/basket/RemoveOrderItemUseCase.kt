/*
 * Removes one basket order item through the repository's removeOrderItem flow. Each success is
 * mapped through RemoveOrderItemExecute, which gets the full request.
 */
package com.lorlalin.shared.domain.usecases.basket

import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.util.mapSuccess
import app.api2.Result2
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow

class RemoveOrderItemUseCase(
    private val repository: BasketRepository,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<RemoveOrderItemRequest, RemoveOrderItemResult>(dispatcher) {

    override fun execute(parameters: RemoveOrderItemRequest): Flow<Result2<RemoveOrderItemResult>> {
        // Only restaurant, order type and client id reach the repository. menuItemId, menuItemName
        // and recalculate reach the result only through RemoveOrderItemExecute.
        return repository.removeOrderItem(
            parameters.restaurantId,
            parameters.orderType,
            parameters.orderItemClientId
        ).mapSuccess(RemoveOrderItemExecute(parameters))
    }

}
