/*
 * Adds a menu item to the basket through the order-details use case. On success it records the
 * addition, sends an analytics event, applies the optional time slot and the party size to the
 * returned basket, and saves that basket, mapping the saved basket to a reorder result. Every
 * result, whether success or not, ends in applyResult.
 */
package com.lorlalin.shared.features.favorites

import app.orders.OrderEvent
import availability.AvailabilityUtil
import com.lorlalin.shared.data.dataSource.order.SharedOrderItem
import com.lorlalin.shared.domain.usecases.order.UpdateBasketRequest
import com.lorlalin.shared.features.location.ChosenLocationData
import com.lorlalin.shared.features.order.TimeSlotOrderData
import com.lorlalin.shared.features.order.details.AddToBasketRequest
import com.lorlalin.shared.util.flatMapLatest
import com.lorlalin.shared.util.mapSuccess
import kotlinx.coroutines.flow.flowOf
import app.api2.Result2

suspend fun FavoriteViewModel.addOrderMenuItemToBasket(
    addToBasketRequest: AddToBasketRequest,
    orderItem: SharedOrderItem,
    chosenLocationData: ChosenLocationData,
    timeSlotOrderData: TimeSlotOrderData?
) {
    // Results from the use case are chained: a success starts the basket update flow below, and
    // anything else is forwarded unchanged.
    orderDetailsUseCase.execute(addToBasketRequest)
        .flatMapLatest { result ->
            if (result is Result2.Success) {
                val addOrderItemResult = result.data

                // This runs before the basket is saved, so it has already fired even if the later
                // update fails.
                onOrderItemAdded()

                val restaurantId = addOrderItemResult.restaurantId
                val price = orderItem.menuItemDetail.options.first()
                val itemName = orderItem.orderedItem.name
                val quantity = orderItem.quantity
                val totalPrice = orderItem.orderedItem.totalPrice

                // This is the basket already in scope, not the returned one declared further down.
                // When it is null, no analytics event is sent.
                basket?.let {
                    analyticsTracker.track(
                        OrderEvent.OrderItemAddedEvent(
                            it.orderType.name,
                            itemName,
                            AvailabilityUtil.describeLocation(chosenLocationData.location),
                        )
                    )
                }

                val basket = addOrderItemResult.basket

                // Both branches set the party size and send the same update. Only when a time slot
                // is present is it also written to the basket first.
                with(timeSlotOrderData) {
                    if (this != null) {
                        basket.setTimeSlotOrderData(this)
                        basket.setPartySize(chosenLocationData.deliveryAddressId)
                        // A successful save maps to the saved basket's location id, order type,
                        // party size and readiness.
                        orderUseCase.execute(UpdateBasketRequest(basket)).mapSuccess {
                            FavoritesContract.ItemAddedForReorderResult(
                                it.basket.location.id,
                                it.basket.orderType,
                                it.basket.partySize,
                                it.basket.isReady
                            )
                        }
                    } else {
                        basket.setPartySize(chosenLocationData.deliveryAddressId)
                        orderUseCase.execute(UpdateBasketRequest(basket)).mapSuccess {
                            FavoritesContract.ItemAddedForReorderResult(
                                it.basket.location.id,
                                it.basket.orderType,
                                it.basket.partySize,
                                it.basket.isReady
                            )
                        }
                    }
                }
            } else {
                // Non-success results are wrapped in a one-element flow so they still reach
                // applyResult.
                flowOf(result)
            }
        }
        .collect {
            applyResult(it)
        }
}
