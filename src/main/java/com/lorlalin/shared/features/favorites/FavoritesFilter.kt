/*
 * Favorites filter choice: no filtering, or one restaurant id together with an order type.
 */
package com.lorlalin.shared.features.favorites

import com.lorlalin.shared.data.network.model.OrderType

sealed class FavoritesFilter {

    object NoFilter : FavoritesFilter()

    data class ByLocationAndOrder(val restaurantId: Int, val orderType: OrderType) :
        FavoritesFilter()
}
