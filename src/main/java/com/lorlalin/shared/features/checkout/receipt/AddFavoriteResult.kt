/*
 * Pairs an order item id with the favorite order item response that belongs to it.
 */
package com.lorlalin.shared.features.checkout.receipt

import com.lorlalin.shared.data.network.model.favorite.FavoriteOrderItemResponse

data class AddFavoriteResult(
    val orderItemId: Int,
    val favoriteOrderMenuItemResponse: FavoriteOrderItemResponse,
)
