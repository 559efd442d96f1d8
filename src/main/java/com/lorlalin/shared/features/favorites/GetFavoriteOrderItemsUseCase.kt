package com.lorlalin.shared.features.favorites

import com.lorlalin.shared.data.ui.FavoriteOrderItem
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import app.api2.Result2
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow

class GetFavoriteOrderItemsUseCase(
    private val repository: UserDataSource,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<GetFavoriteRequest, GetFavoriteResult>(dispatcher) {

    /**
     * The request's contents do not change the result. The repository's favorites flow is returned
     * through GetFavoriteOrderItemsMapResultFlow.
     */
    override fun execute(parameters: GetFavoriteRequest): Flow<Result2<GetFavoriteResult>> {
        return GetFavoriteOrderItemsMapResultFlow(repository.getFavorites())
    }
}
