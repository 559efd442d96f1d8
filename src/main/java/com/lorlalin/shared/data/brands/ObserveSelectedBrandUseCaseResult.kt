package com.lorlalin.shared.data.brands

/**
 * Result of `ObserveSelectedBrandUseCase`, holding the selected brand if any.
 */
data class ObserveSelectedBrandUseCaseResult(
    val selectedBrand: SelectedBrand?,
)
