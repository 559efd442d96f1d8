/*
 * Use case that gives an order a favorite label: the request carries the order id and label, and
 * the result carries an OrderHistory. execute builds a cold flow whose body creates a
 * SetFavoriteOrderExecution from the use case and request and invokes it with the flow's
 * collector, so nothing runs until collection.
 */
package com.lorlalin.shared.features.history.favorite

import app.api2.Result2
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.OrderHistory
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class SetFavoriteOrderUseCase(
    val userDataSource: UserDataSource,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<SetFavoriteOrderUseCase.SetFavoriteOrderRequest, SetFavoriteOrderUseCase.SetFavoriteOrderResult>(dispatcher) {

    override fun execute(request: SetFavoriteOrderRequest): Flow<Result2<SetFavoriteOrderResult>> = flow {
        SetFavoriteOrderExecution(this@SetFavoriteOrderUseCase, request).invoke(this)
    }

    data class SetFavoriteOrderRequest(val orderId: Int, val label: String)
    data class SetFavoriteOrderResult(val order: OrderHistory)

}
