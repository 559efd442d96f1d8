package com.lorlalin.shared.data.brands

/**
 * Empty request for `GetSelectedBrandUseCase`.
 */
object GetSelectedBrandUseCaseRequest
