/*
 * Map screen state; basketItemCount starts at 0 until a basket arrives.
 */
package com.lorlalin.shared.features.location

data class MapViewState(
    val basketItemCount: Int = 0
)
