package com.lorlalin.shared.features.checkout.receipt

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase

class AddFavoriteUseCase(
    private val repository: UserDataSource,
    dispatcher: kotlinx.coroutines.CoroutineDispatcher
) : FlowUseCase<AddFavoriteRequest>(dispatcher) {

    /**
     * Only orderItemId goes to the repository, but mapResult receives the whole request.
     */
    override fun execute(parameters: AddFavoriteRequest) = repository
        .addFavorite(
            orderItemId = parameters.orderItemId
        )
        .mapResult(parameters)
}
