/*
 * Holds the list of favorite order items that comes back after a removal.
 */
package com.lorlalin.shared.features.favorites

import com.lorlalin.shared.data.ui.FavoriteOrderItem

data class RemoveFavoriteResult(
    val favoriteOrderItemList: List<FavoriteOrderItem>
)
