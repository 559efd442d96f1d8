package com.lorlalin.shared.data.brands

/**
 * Empty request for `GetCurrentBrandUseCase`.
 */
object GetCurrentBrandUseCaseRequest
