/*
 * Adapts impl's convertToFavoriteOrdersItems to a function type, turning an untyped list into
 * favorite order items or null.
 */
package com.lorlalin.shared.data.dataSource.user

import com.lorlalin.shared.data.ui.FavoriteOrderItem

internal class DeleteFavoritesFunction(private val source: UserDataSource.Impl) : (List<*>) -> List<FavoriteOrderItem>? {

    override fun invoke(it: List<*>): List<FavoriteOrderItem>? {
        return source.convertToFavoriteOrdersItems(it)
    }
}
