package com.lorlalin.shared.data.dataSource.user

internal class DeleteFavoritesFunction(private val source: UserDataSource.Impl) : (List<*>) -> List<FavoriteOrderItem>? {

    /**
     * Conversion is left to source; a null result passes through unchanged.
     */
    override fun invoke(it: List<*>): List<FavoriteOrderItem>? {
        return source.convertToFavoriteOrdersItems(it)
    }
}
