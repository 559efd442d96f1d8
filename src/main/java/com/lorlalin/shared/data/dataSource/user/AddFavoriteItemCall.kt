/*
 * Fetches the favorite item for the given order menu item ID from the remote source, adds it to
 * the shared in-memory favorites cache and returns it.
 */
package com.lorlalin.shared.data.dataSource.user

import com.lorlalin.shared.data.network.model.favorite.FavoriteOrderItemResponse

internal class AddFavoriteItemCall(
    private val impl: UserDataSource.Impl,
    private val orderMenuItemId: Int,
) {
    suspend operator fun invoke(): FavoriteOrderItemResponse {
        val favoriteOrderItemResponse = impl.remote.getFavoriteItem(orderMenuItemId)
        impl.cachedFavourites.add(favoriteOrderItemResponse)
        return favoriteOrderItemResponse
    }
}
