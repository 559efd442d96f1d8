/*
 * Copies the brand and closest brand from user brand info into a refresh result.
 */
package com.lorlalin.shared.data.brands

import com.lorlalin.shared.data.dataSource.user.BrandDataProvider.UserBrandInfo

internal fun toRefreshResult(info: UserBrandInfo): RefreshSelectedBrandUseCaseResult {
    return RefreshSelectedBrandUseCaseResult(info.brand, info.closestBrand)
}
