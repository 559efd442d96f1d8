package com.lorlalin.shared.features.cpg.beacon

import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class CreateScanAndPayBasketUseCase constructor(
    private val repository: BasketRepository,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<CreateScanAndPayBasketRequest, CreateScanAndPayBasketResult>(dispatcher) {

    /**
     * This is a cold flow. Each collection calls the repository once and emits one result. If the
     * call throws, the error reaches the collector and nothing is emitted.
     */
    override fun execute(parameters: CreateScanAndPayBasketRequest): Flow<CreateScanAndPayBasketResult> {
        return flow {
            val basket = repository.createScanAndPayBasket(parameters.restaurantId, parameters.beaconData)
            emit(CreateScanAndPayBasketResult(parameters.restaurantId, basket))
        }
    }
}
