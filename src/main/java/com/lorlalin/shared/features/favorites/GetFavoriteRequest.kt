/*
 * Carries the favorites filter that a favorites lookup request is made with.
 */
package com.lorlalin.shared.features.favorites

data class GetFavoriteRequest(val requestType: FavoritesFilter)
