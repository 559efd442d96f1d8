/*
 * Forwards the coordinate, possibly null, and the request's forceRefresh flag to the repository's
 * brand refresh.
 */
package com.lorlalin.shared.data.brands

import com.lorlalin.shared.data.ui.GeoCoordinate

fun RefreshSelectedBrandUseCase.brandsForCoordinate(
    coordinate: GeoCoordinate?,
    parameters: RefreshSelectedBrandUseCaseRequest
) = this.brandRepository.refreshSelectedBrand(coordinate, parameters.forceRefresh)
