/*
 * Defines one contract for fetching an order's details and two flow use cases that fulfil it. One
 * works through the restaurant repository alone. The other also holds the basket source, basket
 * repository and app settings and runs a sync variant. Callers that depend on the interface can
 * take either implementation without changing.
 */
package com.lorlalin.shared.domain.usecases.order

import app.api2.Result2
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.data.basket.BasketSource
import com.lorlalin.shared.data.basket.CustomerBasket
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

interface GetOrderDetailsUseCase {

    fun execute(request: GetOrderDetailsRequest): Flow<Result2<GetOrderDetailsResult>>

    class GetOrderDetailsUseCaseImpl(
        private val restaurantRepository: RestaurantRepository,
        dispatcher: CoroutineDispatcher
    ) : FlowUseCase<GetOrderDetailsRequest, GetOrderDetailsResult>(dispatcher), GetOrderDetailsUseCase {
        // This single override satisfies both FlowUseCase and the interface, so its signature has
        // to match in both places.
        override fun execute(request: GetOrderDetailsRequest): Flow<Result2<GetOrderDetailsResult>> = flow {
            getOrderDetailsFlow(restaurantRepository, request)
        }
    }

    class SyncAndGetOrderDetailsUseCaseImpl(
        private val restaurantRepository: RestaurantRepository,
        private val tableOrderDataSource: BasketSource<*>,
        private val basketRepository: BasketRepository,
        private val appSettings: AppSettings,
        dispatcher: CoroutineDispatcher
    ): FlowUseCase<GetOrderDetailsRequest, GetOrderDetailsResult>(dispatcher), GetOrderDetailsUseCase {
        /**
         * Like the plain variant, this runs anew on each collection of the cold flow.
         */
        override fun execute(request: GetOrderDetailsRequest): Flow<Result2<GetOrderDetailsResult>> = flow {
            syncAndGetOrderDetailsFlow(restaurantRepository, tableOrderDataSource, basketRepository, appSettings, request)
        }
    }
}
