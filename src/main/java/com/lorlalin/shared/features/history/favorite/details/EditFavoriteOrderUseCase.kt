/*
 * Renames a favourite order. It emits Loading, then stores the new label for the order id through
 * the user data source, then emits Success with the returned order. Any other exception becomes a
 * failure built by toFailure.
 */
package com.lorlalin.shared.features.history.favorite.details

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.OrderHistory
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.api2.Result2 as Resource
import kotlinx.coroutines.CancellationException

class EditFavoriteOrderUseCase(
    private val userDataSource: UserDataSource,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<EditFavoriteOrderUseCase.Request, EditFavoriteOrderUseCase.Result>(
    dispatcher
) {
    data class Request(val orderId: Int, val label: String)
    data class Result(val order: OrderHistory)

    override fun execute(request: Request): Flow<Resource<Result>> = flow {
        try {
            emit(Resource.Loading)
            val order = userDataSource.editFavouriteOrderName(request.orderId, request.label)
            emit(Resource.Success(Result(order)))
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the collecting coroutine stops normally instead of
            // turning cancellation into a failure result.
            throw e
        } catch (e: Exception) {
            emit(toFailure(e))
        }
    }
}
