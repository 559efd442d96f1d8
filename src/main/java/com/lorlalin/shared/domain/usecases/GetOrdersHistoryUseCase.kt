/*
 * Loads one page of the user's order history as a flow use case. The execute method passes the
 * user data source and the request to getOrdersHistoryFlow and returns its flow unchanged.
 */
package com.lorlalin.shared.domain.usecases

import app.api2.Result2
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.OrderHistory
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetOrdersHistoryUseCase(
    val userDataSource: UserDataSource,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<GetOrdersHistoryUseCase.GetOrdersHistoryRequest, GetOrdersHistoryUseCase.GetOrdersHistoryResult>(dispatcher) {
    override fun execute(parameters: GetOrdersHistoryRequest): Flow<Result2<GetOrdersHistoryResult>> =
        getOrdersHistoryFlow(userDataSource, parameters)

    data class GetOrdersHistoryResult(
        val offset: Int, val limit: Int, val orders: List<OrderHistory>
    )

    /**
     * offset and limit pick the page, and the result carries its own offset and limit.
     * numberOrderedItems is nullable but defaults to 0, and isOnlyFavoritesItems has no default.
     */
    data class GetOrdersHistoryRequest(
        val offset: Int,
        val limit: Int,
        val numberOrderedItems: Int? = 0,
        val isOnlyFavoritesItems: Boolean
    )
}
