package com.lorlalin.shared.data.brands

/**
 * Empty request for `LoadCurrentBrandUseCase`.
 */
object LoadCurrentBrandUseCaseRequest
