package com.lorlalin.shared.domain.usecases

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
    override fun execute(parameters: GetOrdersHistoryRequest): Flow<GetOrdersHistoryResult> {
        return flow {
            val orders = userDataSource.getOrdersHistory(
                parameters.offset,
                parameters.limit,
                parameters.numberOrderedItems,
                parameters.isOnlyFavoritesItems,
            )
            // offset and limit are echoed back so the caller can tell which page a list belongs
            // to. For example, offset 20 and limit 10 come back as 20 and 10 with whatever orders
            // were returned.
            emit(GetOrdersHistoryResult(parameters.offset, parameters.limit, orders))
        }
    }

    data class GetOrdersHistoryResult(
        val offset: Int, val limit: Int, val orders: List<OrderHistory>
    )

    /**
     * numberOrderedItems defaults to 0, may be null, and is forwarded unchanged.
     * isOnlyFavoritesItems must always be given.
     */
    data class GetOrdersHistoryRequest(
        val offset: Int,
        val limit: Int,
        val numberOrderedItems: Int? = 0,
        val isOnlyFavoritesItems: Boolean
    )
}
