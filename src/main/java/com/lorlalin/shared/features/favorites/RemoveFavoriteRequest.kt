/*
 * Carries the id of the favorite order item that should be removed.
 */
package com.lorlalin.shared.features.favorites

data class RemoveFavoriteRequest(val favoriteOrderItemId: Int)
