package com.lorlalin.shared.data.brands

/**
 * Result of `GetSelectedBrandUseCase`, holding the selected brand if any.
 */
data class GetSelectedBrandUseCaseResult(
    val currentBrand: SelectedBrand?,
)
