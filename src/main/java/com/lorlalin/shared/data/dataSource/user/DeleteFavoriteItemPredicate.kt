/*
 * Matches a FavoriteOrderItemResponse whose id equals the given id; DeleteFavoriteItemAction
 * passes it to removeAll to prune the cache.
 */
package com.lorlalin.shared.data.dataSource.user

import com.lorlalin.shared.data.network.model.favorite.FavoriteOrderItemResponse

internal class DeleteFavoriteItemPredicate(
    private val favoriteOrderMenuItemId: Int
) : (FavoriteOrderItemResponse) -> Boolean {

    override fun invoke(it: FavoriteOrderItemResponse): Boolean {
        return it.id == favoriteOrderMenuItemId
    }
}
