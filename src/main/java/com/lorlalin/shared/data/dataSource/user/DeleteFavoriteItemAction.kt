/*
 * Deletes a favourite item remotely and keeps impl's cached favourites in step, then returns that
 * cache.
 */
package com.lorlalin.shared.data.dataSource.user

import com.lorlalin.shared.data.network.model.favorite.FavoriteOrderItemResponse

internal class DeleteFavoriteItemAction(
    private val impl: UserDataSource.Impl,
    private val favoriteOrderMenuItemId: Int
) {

    suspend operator fun invoke(): List<FavoriteOrderItemResponse> {
        val removed = impl.remote.deleteFavoriteItem(favoriteOrderMenuItemId)

        // The cache is pruned only when the remote reports removal, so on false the cache comes
        // back unchanged.
        if (removed) {
            impl.cachedFavourites.removeAll(DeleteFavoriteItemPredicate(favoriteOrderMenuItemId))
        }
        return impl.cachedFavourites
    }
}
