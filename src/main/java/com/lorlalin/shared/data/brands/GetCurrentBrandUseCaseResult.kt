package com.lorlalin.shared.data.brands

/**
 * Result of `GetCurrentBrandUseCase`, holding the current brand if any.
 */
data class GetCurrentBrandUseCaseResult(
    val currentBrand: SelectedBrand?,
)
