/*
 * Serves favorite items from Impl's cache, reloading from the remote when empty or forced.
 */
package com.lorlalin.shared.data.dataSource.user

import com.lorlalin.shared.data.network.model.favorite.FavoriteOrderItemResponse

internal suspend fun UserDataSource.Impl.getFavoriteItems(forceRefresh: Boolean): MutableList<FavoriteOrderItemResponse> {
    // An empty remote result leaves the cache empty, so the next call fetches again.
    if (cachedFavourites.isEmpty() || forceRefresh) {
        cachedFavourites.clear()
        cachedFavourites.addAll(remote.getFavorites())
    }
    return cachedFavourites
}
