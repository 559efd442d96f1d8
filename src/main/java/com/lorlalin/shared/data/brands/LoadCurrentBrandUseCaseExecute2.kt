/*
 * Converts brand info from the data provider into a load result.
 */
package com.lorlalin.shared.data.brands

import com.lorlalin.shared.data.dataSource.user.BrandDataProvider

/**
 * The info's brand becomes selectedBrand, and its closestBrand is passed across as is.
 */
internal val toLoadCurrentBrandUseCaseResult:
    (BrandDataProvider.UserBrandInfo) -> LoadCurrentBrandUseCaseResult = { info ->

    LoadCurrentBrandUseCaseResult(
        selectedBrand =
            info.brand,
        closestBrand =
            info.closestBrand,
    )
}
