package com.lorlalin.shared.data.brands

import com.lorlalin.shared.data.ui.GeoCoordinate

/**
 * Request for `SearchBrandsUseCase`.
 * Encapsulates query, coordinates, offset, and limit.
 */
data class SearchBrandsUseCaseRequest(
    val query: String,
    val coordinates: GeoCoordinate?,
    val offset: Int = 0,
    val limit: Int = 10,
)
