package com.lorlalin.shared.data.brands

import app.api2.Result2 as Result
import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.util.mapSuccess
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Selects a brand and, when the basket's location is not one of the brand's locations, clears the basket and refetches it.
 */
class SelectBrandUseCase(
    val brandRepo: BrandRepository,
    val basketRepository: BasketRepository,
      dispatcher: CoroutineDispatcher
) : FlowUseCase<SelectBrandUseCaseRequest, SelectBrandUseCaseResult>(dispatcher) {
    override fun execute(parameters: SelectBrandUseCaseRequest): Flow<Result<SelectBrandUseCaseResult>> {
        return brandRepo.selectBrand(parameters.brandId)
            .onEach { result ->
                val existingBasket = basketRepository.getCurrentBasket()
                if (result is Result.Success) {
                    val brand = result.data
                    // Only act when the basket's location is not one of the selected brand's locations
                    if (existingBasket != null && existingBasket.orderItems.isNotEmpty() &&
                        brand != null && brand.locations.none { it.id == existingBasket.location.id }
                    ) {
                        basketRepository.clearAllBasketsAsync()
                        basketRepository.getCurrentBasket()
                    }
                }
            }
            .mapSuccess { SelectBrandUseCaseResult(it) }
    }
}
