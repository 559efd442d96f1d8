/*
 * Holds the list of favorite order items that a favorites lookup returns.
 */
package com.lorlalin.shared.features.favorites

import com.lorlalin.shared.data.ui.FavoriteOrderItem

data class GetFavoriteResult(
    val favoriteOrderItemList: List<FavoriteOrderItem>
)
