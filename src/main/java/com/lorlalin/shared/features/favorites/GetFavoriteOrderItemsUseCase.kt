package com.lorlalin.shared.features.favorites

import com.lorlalin.shared.data.ui.FavoriteOrderItem
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.util.mapResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow

class GetFavoriteOrderItemsUseCase(
    private val repository: UserDataSource,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<GetFavoriteRequest, List<FavoriteOrderItem>>(dispatcher) {

    /**
     * The request's contents do not change the result. The repository's favorites flow is returned
     * through mapResult.
     */
    override fun execute(parameters: GetFavoriteRequest): Flow<List<FavoriteOrderItem>> {
        return repository.getFavoriteOrderItems().mapResult()
    }
}
