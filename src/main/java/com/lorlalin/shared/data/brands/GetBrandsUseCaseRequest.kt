package com.lorlalin.shared.data.brands

import com.lorlalin.shared.data.ui.GeoCoordinate

/**
 * Request model for `GetBrandsUseCase`.
 *
 * It encapsulates the parameters used to fetch paginated brands:
 * - `offset`: The starting position index for the current page of results
 * - `limit`: Maximum number of brands to load per request (page size)
 * - `coordinates`: Optional reference point passed on to the repository.
 */
data class GetBrandsUseCaseRequest(
    val offset: Int,
    val limit: Int = 10,
    val coordinates: GeoCoordinate?
)
