package com.lorlalin.shared.data.brands

/**
 * Result holding the selected brand, if any.
 */
data class SelectBrandUseCaseResult(
    val selectedBrand: SelectedBrand?,
)
