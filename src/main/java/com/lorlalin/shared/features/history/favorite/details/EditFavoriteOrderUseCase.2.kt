package com.lorlalin.shared.features.history.favorite.details

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.OrderHistory
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Relabels a favorite order, identified by its id.
 */
class EditFavoriteOrderUseCase(
    private val userDataSource: UserDataSource,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<EditFavoriteOrderUseCase.EditFavoriteOrderRequest, EditFavoriteOrderUseCase.EditFavoriteOrderResult>(
    dispatcher = dispatcher
) {
    /**
     * Emits exactly one value, the order returned by the data source after relabeling; nothing is
     * emitted if that call throws.
     */
    override fun execute(request: EditFavoriteOrderRequest): Flow<EditFavoriteOrderResult> = flow {
        val order = userDataSource.editFavoriteOrder(request.orderId, request.label)
        emit(EditFavoriteOrderResult(order))
    }

    data class EditFavoriteOrderResult(
        val order: OrderHistory,
    )

    data class EditFavoriteOrderRequest(
        val orderId: Int,
        val label: String,
    )
}
