/*
 * Carries the loaded selected and closest brands, both null by default.
 */
package com.lorlalin.shared.data.brands

data class LoadCurrentBrandUseCaseResult(
    val selectedBrand: Brand? = null,
    val closestBrand: ClosestBrand? = null,
)
