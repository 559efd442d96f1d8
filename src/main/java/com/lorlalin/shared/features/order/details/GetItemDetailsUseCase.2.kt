/*
 * Looks up a restaurant's hours for one order type and wraps them in an OrderedItemDetailsResult
 * with no points and redemption off. The settings flag, read at collection time, picks between
 * asking the repository for that order type only and taking the first entry, or fetching all
 * entries and searching for the one that lists the type.
 */
package com.lorlalin.shared.features.order.details

import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.domain.usecases.cards.GetObservableLoyaltyPointsUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.CoroutineDispatcher

interface GetItemDetailsUseCase {

    class Impl(
        private val restaurantRepository: RestaurantRepository,
        getObservableLoyaltyPointsUseCase: GetObservableLoyaltyPointsUseCase,
        private val appSettings: AppSettings,
        dispatcher: CoroutineDispatcher
    ) : FlowUseCase<OrderItemDetailRequest, Any>(dispatcher),
        GetItemDetailsUseCase {

        override fun execute(parameters: OrderItemDetailRequest): Flow<Any> = flow {
            emitAll(
                if (appSettings.customerCardsAndLinking) {
                    // Depends on at least one opening-hours entry coming back; first() throws on
                    // an empty list.
                    restaurantRepository.getRestaurantOpeningHours(
                        parameters.restaurantId,
                        listOf(parameters.orderType)
                    ).map { orderHours ->
                        OrderedItemDetailsResult(
                            orderHours.openingHours.first().orderTypeHours,
                            null,
                            false
                        )
                    }
                } else {
                    restaurantRepository.getRestaurantOpeningHours(parameters.restaurantId).map { orderHours ->
                        OrderedItemDetailsResult(
                            orderHours.openingHours.find {
                                // The inner it shadows the outer entry; an entry matches if any of
                                // its order types equals the request's, and !! throws when none
                                // match.
                                it.orderTypes.any { it == parameters.orderType }
                            }!!.orderTypeHours,
                            null,
                            false
                        )
                    }
                }
            )
        }
    }
}
