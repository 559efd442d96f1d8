package com.lorlalin.shared.data.brands

/**
 * Request for `RefreshSelectedBrandUseCase`.
 * Carries a flag indicating whether to force a refresh.
 */
data class RefreshSelectedBrandUseCaseRequest(
    val forceRefresh: Boolean,
)
