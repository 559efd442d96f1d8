/*
 * Turns a restaurant id and an order item's client id into a stream of results that follows the
 * basket. execute loads the customer and clears the settings cache once, then forwards every
 * update that getBasket builds from the observed basket. Any exception during these steps becomes
 * one failure emission, while cancellation is rethrown.
 */
package com.lorlalin.shared.features.order.details

import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.data.basket.CustomerBasket
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.dataSource.order.OrderItem
import kotlinx.coroutines.CoroutineDispatcher
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.util.mapSuccess
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import app.api2.Result2 as Result
import kotlinx.coroutines.CancellationException

class GetItemDetailsByClientIdUseCase {
    class Impl(
        private val basketRepository: BasketRepository,
        private val userRepository: UserDataSource,
        private val appSettings: AppSettings,
        dispatcher: CoroutineDispatcher,
    ) : FlowUseCase<GetOrderMenuItemByClientIdRequest, GetOrderMenuItemByClientIdResult>(dispatcher) {
        override fun execute(parameters: GetOrderMenuItemByClientIdRequest): Flow<Result<GetOrderMenuItemByClientIdResult>> = flow {
            try {
                val customer = userRepository.getCustomer()
                appSettings.onCacheClear()
                // Points are passed as null and redeeming as false, so every result here carries
                // no loyalty data. emitAll collects inside the try, so an exception raised while
                // observing the basket is caught below too.
                emitAll(getBasket(parameters.restaurantId, parameters.orderMenuItemClientId, customer, null, false))
            } catch (e: CancellationException) {
                // Rethrown so that cancelling the collector stops the flow instead of being
                // reported as a failure.
                throw e
            } catch (e: Exception) {
                emit(toFailure(e))
            }
        }

        /**
         * Each basket emission for restaurantId goes through mapSuccess, so a new result follows
         * every basket change for as long as the basket flow emits.
         */
        private fun getBasket(
            restaurantId: Int,
            menuItemId: String,
            customer: Customer,
            availablePoints: Double?,
            isRedeemPointsAvailable: Boolean,
        ): Flow<Result<GetOrderMenuItemByClientIdResult>> =
            basketRepository.observeBasket(restaurantId).mapSuccess { basket: CustomerBasket<OrderItem> ->
                GetOrderMenuItemByClientIdResult(
                    restaurantId = restaurantId,
                    customer = customer,
                    orderMenuItem = basket.orderItems.find {
                        // The first item whose description equals the given id is used; if none
                        // matches, orderMenuItem is null but restaurant and customer are still
                        // filled in.
                        it.description == menuItemId
                    },
                    availablePoints = availablePoints,
                    isRedeemPointsAvailable = isRedeemPointsAvailable
                )
            }
    }
}
