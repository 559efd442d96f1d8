/*
 * Exposes basket creation for a restaurant and beacon as a flow of Result2 values, handing the
 * dispatcher to the FlowUseCase base. The basket work itself is done by
 * CreateScanAndPayBasketFlow.
 */
package com.lorlalin.shared.features.cpg.beacon

import app.api2.Result2
import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class CreateScanAndPayBasketUseCase constructor(
    internal val repository: BasketRepository,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<CreateScanAndPayBasketRequest, CreateScanAndPayBasketResult>(dispatcher) {

    /**
     * A cold flow: each collection relays the guest basket stream through CreateScanAndPayBasketFlow.
     */
    override fun execute(parameters: CreateScanAndPayBasketRequest): Flow<Result2<CreateScanAndPayBasketResult>> {
        return flow {
            // This flow's collector is passed in, so whatever CreateScanAndPayBasketFlow emits
            // goes straight to whoever collects this flow.
            CreateScanAndPayBasketFlow(this@CreateScanAndPayBasketUseCase, parameters)(this)
        }
    }
}
