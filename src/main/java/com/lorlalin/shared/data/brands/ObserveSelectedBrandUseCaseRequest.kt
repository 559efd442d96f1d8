package com.lorlalin.shared.data.brands

/**
 * Empty request for `ObserveSelectedBrandUseCase`.
 */
object ObserveSelectedBrandUseCaseRequest
