/*
 * Exposes a function that takes controller outputs, which observers send their mapped results
 * into.
 */
package com.lorlalin.shared.features.favorites

interface FavoritesInputProvider {
    val input: (FavoritesControllerOutput) -> Unit
}
