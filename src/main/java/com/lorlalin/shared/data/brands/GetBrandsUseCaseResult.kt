package com.lorlalin.shared.data.brands

import com.lorlalin.shared.data.ui.GeoCoordinate

/**
 * Result of `GetBrandsUseCase`:
 * - `brands`: the `Brand` models of the loaded page
 * - `offset`: pagination offset of the request
 * - `hasMoreItems`: whether there are additional pages available
 * - `coordinates`: optional reference point used for the request
 */
 data class GetBrandsUseCaseResult(
    val brands: List<Brand>,
    val offset: Int,
    val hasMoreItems: Boolean,
    val coordinates: GeoCoordinate?
)
