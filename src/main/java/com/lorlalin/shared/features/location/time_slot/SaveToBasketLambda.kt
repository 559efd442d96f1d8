/*
 * Writes a time slot into a customer basket and asks the use case's basket repository to refresh
 * it. It reports the outcome to a flow collector: Loading first, then one Success or failure
 * value.
 */
package com.lorlalin.shared.features.location.time_slot

import app.api2.Result2
import com.lorlalin.shared.data.basket.CustomerBasket
import com.lorlalin.shared.data.dataSource.order.OrderItem
import com.lorlalin.shared.features.order.TimeSlotOrderData
import kotlinx.coroutines.flow.FlowCollector

internal class SaveToBasketLambda(
    private val basket: CustomerBasket<OrderItem>,
    private val data: TimeSlotOrderData,
    private val useCase: SaveTimeSlotDataToBasketUseCase,
) {

    suspend fun execute(collector: FlowCollector<Result2<SaveTimeSlotDataToBasketUseCase.SaveTimeSlotDataToBasketResult>>) {
        // Loading goes out before the repository call suspends, so collectors can show progress.
        collector.emit(Result2.Loading)

        val result = try {
            // The basket is changed before the update call, so it keeps the new time slot even if
            // refreshBasket throws.
            basket.timeSlotOrderData = data

            // The refreshed value travels in the Success result together with the slot data that
            // was written.
            val updateBasketResult = useCase.basketRepo.refreshBasket(basket)

            Result2.Success(
                SaveTimeSlotDataToBasketUseCase.SaveTimeSlotDataToBasketResult(
                    updateBasketResult,
                    data
                )
            )
        } catch (ex: Exception) {
            // Any Exception from the assignment or the refresh becomes the use case's failure
            // value, and the flow does not end with an error.
            useCase.toFailure(
                ex,
            )
        }
        // This emit sits outside the try, so an exception thrown by a collector is not caught as a
        // save failure.
        collector.emit(result)
    }
}
