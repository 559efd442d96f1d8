/*
 * Turns the result of loading a customer basket into a flow of time-slot save results. Loading and
 * Error results pass straight through as one-item flows. A loaded basket instead starts the save
 * in SaveToBasketLambda, using the time slot from the request.
 */
package com.lorlalin.shared.features.location.time_slot

import app.api2.Result2
import com.lorlalin.shared.data.basket.CustomerBasket
import com.lorlalin.shared.data.dataSource.order.OrderItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf

internal class SaveTimeSlotExecuteLambda(
    private val useCase: SaveTimeSlotDataToBasketUseCase,
    private val parameters: SaveTimeSlotDataToBasketUseCase.SaveTimeSlotDataToBasketRequest
) : suspend (
    Result2<CustomerBasket<OrderItem>>
) -> Flow<Result2<SaveTimeSlotDataToBasketUseCase.SaveTimeSlotDataToBasketResult>> {
    /**
     * Runs once for each basket load result; the request given at construction supplies the slot
     * that gets saved.
     */
    override suspend operator fun invoke(result: Result2<CustomerBasket<OrderItem>>): Flow<Result2<SaveTimeSlotDataToBasketUseCase.SaveTimeSlotDataToBasketResult>> {

        // Loading and Error are rebuilt rather than returned as they are, because the output flow
        // carries a different success type; Error keeps the original exception.
        return when (result) {
            is Result2.Loading -> flowOf(Result2.Loading)
            is Result2.Error -> flowOf(Result2.Error(result.exception))
            is Result2.Success -> {

                val data = result.data

                // Saves the time slot into the loaded basket and emits the outcome
                return flow {
                    // The flow is cold, so the save runs only when a collector subscribes, and it
                    // runs again on every new collection.
                    SaveToBasketLambda(
                        data,
                        parameters.timeSlotOrderData,
                        useCase,
                    ).execute(this)
                }
            }
        }
    }
}
