/*
 * Carries the order item id for a request to add that item to favorites.
 */
package com.lorlalin.shared.features.checkout.receipt

data class AddFavoriteRequest(val orderItemId: Int)
