package com.lorlalin.shared.features.brands

/**
 * Pushes a new search term through the debounce pipeline for brand discovery.
 */
suspend fun BrandListViewModel2.newSearchRequest(
    query: String,
) {
    // Suspends while the channel cannot yet accept the term.
    eventChannel.send(query)
}
