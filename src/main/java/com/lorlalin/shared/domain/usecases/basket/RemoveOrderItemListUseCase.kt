/*
 * Removes several basket order items in one repository call. The request's client ids are spread
 * into the repository's vararg parameter. Each success the repository flow emits is then mapped
 * through RemoveOrderItemListExecute, which is built from the whole request.
 */
package com.lorlalin.shared.domain.usecases.basket

import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.util.mapSuccess
import app.api2.Result2
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow

class RemoveOrderItemListUseCase(
    private val repository: BasketRepository,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<RemoveOrderItemsRequest, RemoveOrderItemsResult>(dispatcher) {

    override fun execute(parameters: RemoveOrderItemsRequest): Flow<Result2<RemoveOrderItemsResult>> {
        // An empty orderItemClientIds list sends zero ids to removeOrderItems.
        return repository.removeOrderItems(
            parameters.restaurantId,
            parameters.orderType,
            *parameters.orderItemClientIds.toTypedArray()
        ).mapSuccess(RemoveOrderItemListExecute(parameters))
    }

}
