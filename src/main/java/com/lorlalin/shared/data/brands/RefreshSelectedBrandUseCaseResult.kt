/*
 * Carries the refreshed selected and closest brands, both null by default.
 */
package com.lorlalin.shared.data.brands

data class RefreshSelectedBrandUseCaseResult(
    val selectedBrand: Brand? = null,
    val closestBrand: ClosestBrand? = null,
)
