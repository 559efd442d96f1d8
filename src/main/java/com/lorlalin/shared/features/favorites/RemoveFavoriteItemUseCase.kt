/*
 * Deletes a favorite order item by its id through the user data source and returns the outcome as
 * a flow of results. The repository flow is cast to a flow of results holding favorite item lists,
 * then wrapped in RemoveFavoriteItemMapResultFlow.
 */
package com.lorlalin.shared.features.favorites

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import app.api2.Result2 as Result
import com.lorlalin.shared.data.ui.FavoriteOrderItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.CoroutineDispatcher

class RemoveFavoriteItemUseCase(
    private val repository: UserDataSource,
    dispatcher: CoroutineDispatcher
) :
    FlowUseCase<RemoveFavoriteRequest, RemoveFavoriteResult>(dispatcher) {

    override fun execute(parameters: RemoveFavoriteRequest): Flow<Result<RemoveFavoriteResult>> {
        // The cast is unchecked because generic element types are erased at runtime.
        @Suppress("UNCHECKED_CAST")
        return RemoveFavoriteItemMapResultFlow(repository.deleteFavoriteItem(parameters.favoriteOrderItemId)
            as Flow<Result<List<FavoriteOrderItem>>>)
    }
}
