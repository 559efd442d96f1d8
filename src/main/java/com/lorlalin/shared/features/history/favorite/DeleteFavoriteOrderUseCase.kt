/*
 * Use case for removing a favorite order, where both request and result carry only an order id.
 * execute defers the work to deleteFavoriteOrderFlow inside a cold flow builder, so nothing runs
 * until the returned flow is collected.
 */
package com.lorlalin.shared.features.history.favorite

import app.api2.Result2
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class DeleteFavoriteOrderUseCase(
    private val userDataSource: UserDataSource,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<DeleteFavoriteOrderUseCase.DeleteFavoriteOrderRequest, DeleteFavoriteOrderUseCase.DeleteFavoriteOrderResult>(dispatcher) {

    override fun execute(request: DeleteFavoriteOrderRequest): Flow<Result2<DeleteFavoriteOrderResult>> = flow {
        // The labelled this passes the use case itself; a bare this inside the flow builder would
        // be the flow's collector.
        deleteFavoriteOrderFlow(this@DeleteFavoriteOrderUseCase, userDataSource, request)
    }

    data class DeleteFavoriteOrderRequest(val orderId: Int)
    data class DeleteFavoriteOrderResult(val orderId: Int)

}
