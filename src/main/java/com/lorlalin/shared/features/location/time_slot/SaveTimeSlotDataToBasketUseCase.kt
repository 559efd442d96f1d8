/*
 * Turns a restaurant id and time slot data into a flow of results by observing the guests'
 * TimeSlotOrder basket for that restaurant and running SaveTimeSlotExecuteLambda, built from this
 * use case and the request, for each basket emitted. flatMapConcat runs those inner flows one
 * after another, so a later basket emission is handled only after the previous inner flow
 * completes.
 */
package com.lorlalin.shared.features.location.time_slot

import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.data.basket.CustomerBasket
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.features.order.TimeSlotOrderData
import kotlinx.coroutines.flow.flatMapConcat

class SaveTimeSlotDataToBasketUseCase(
        val basketRepo: BasketRepository,
        dispatcher: kotlinx.coroutines.CoroutineDispatcher
) : FlowUseCase<SaveTimeSlotDataToBasketUseCase.SaveTimeSlotDataToBasketRequest, SaveTimeSlotDataToBasketUseCase.SaveTimeSlotDataToBasketResult>(dispatcher) {

    /**
     * Observes the restaurant's TimeSlotOrder basket, passing null as the third argument. It then
     * saves the time slot into the loaded basket (SaveTimeSlotExecuteLambda).
     */
    override fun execute(parameters: SaveTimeSlotDataToBasketRequest) =
            basketRepo.observeBasketByGuests(parameters.restaurantId, OrderType.TimeSlotOrder, null)
                    .flatMapConcat(SaveTimeSlotExecuteLambda(this, parameters))

    /**
     * Input: which restaurant's basket to load and the slot data to store.
     */
    data class SaveTimeSlotDataToBasketRequest(
            val restaurantId: Int,
            val timeSlotOrderData: TimeSlotOrderData
    )

    data class SaveTimeSlotDataToBasketResult(
            val basket: CustomerBasket<*>,
            val timeSlotOrderData: TimeSlotOrderData
    )
}
