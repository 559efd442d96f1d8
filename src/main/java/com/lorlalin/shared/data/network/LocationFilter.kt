/*
 * Enumerates four filter choices for narrowing a list of locations.
 */
package com.lorlalin.shared.data.network

enum class LocationFilter {
    All,
    Closest,
    Favourite,
    Previous
}
