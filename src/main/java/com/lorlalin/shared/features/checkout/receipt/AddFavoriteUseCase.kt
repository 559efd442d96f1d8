/*
 * Adds an order item to favourites by calling the user data source, then passing the source's
 * result flow and the request to MapResultFlow, which produces the AddFavoriteResult flow.
 */
package com.lorlalin.shared.features.checkout.receipt

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.data.network.model.favorite.FavoriteOrderItemResponse
import kotlinx.coroutines.flow.Flow
import app.api2.Result2

class AddFavoriteUseCase(
    private val repository: UserDataSource,
    dispatcher: kotlinx.coroutines.CoroutineDispatcher
) : FlowUseCase<AddFavoriteRequest, AddFavoriteResult>(dispatcher) {

    /**
     * Only orderItemId goes to the data source; the full request is kept for mapping the result.
     */
    override fun execute(parameters: AddFavoriteRequest) = repository
        .addFavoriteItem(
            itemId = parameters.orderItemId
        )
        .mapResult(parameters)
}

// The data source's flow carries the added favourite's response.
@Suppress("UNCHECKED_CAST")
private fun Flow<Result2<*>>.mapResult(request: AddFavoriteRequest) =
    MapResultFlow(this as Flow<Result2<FavoriteOrderItemResponse>>, request)
