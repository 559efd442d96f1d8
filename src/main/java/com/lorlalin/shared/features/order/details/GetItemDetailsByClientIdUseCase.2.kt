/*
 * Watches a restaurant's basket and turns each emitted basket into a result holding the item found
 * by its client id, plus customer and points data. Impl picks one of two sources when the flow is
 * collected: with customer cards and linking on, the current user's customer drives a switch to
 * the basket stream through getBasket; otherwise the basket stream is read directly and the
 * basket's own customer is reported. Neither path passes points, so results carry null points and
 * no redemption.
 */
package com.lorlalin.shared.features.order.details

import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.data.dataSource.user.UserDataSource2
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.domain.usecases.cards.GetObservableLoyaltyPointsUseCase
import com.lorlalin.shared.util.mapSuccess
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.CoroutineDispatcher

interface GetItemDetailsByClientIdUseCase {

    class Impl(
        private val basketRepository: BasketRepository,
        private val userRepository: UserDataSource2,
        getObservableLoyaltyPointsUseCase: GetObservableLoyaltyPointsUseCase,
        private val appSettings: AppSettings,
        dispatcher: CoroutineDispatcher
    ) : FlowUseCase<GetOrderMenuItemByClientIdRequest, Any>(dispatcher),
        GetItemDetailsByClientIdUseCase {

        /**
         * Points pass through only when redemption is allowed and the basket's customer has the
         * given customer's id; for example, allowed with ids 7 and 7 keeps availablePoints, while
         * ids 7 and 9 give null and false.
         */
        private fun getBasket(
            restaurantId: Int,
            orderMenuItemClientId: String,
            customer: Customer,
            availablePoints: Double?,
            isRedeemPointsAvailable: Boolean
        ) = basketRepository.observeBasket(
            restaurantId
        ).mapSuccess { basket ->
            GetOrderMenuItemByClientIdResult(
                restaurantId,
                customer,
                basket.findOrderItem(orderMenuItemClientId),
                if (isRedeemPointsAvailable && customer.id == basket.customer?.id)
                    availablePoints else null,
                isRedeemPointsAvailable && customer.id == basket.customer?.id
            )
        }

        override fun execute(parameters: GetOrderMenuItemByClientIdRequest): Flow<Any> {
            // The settings flag is read each time the flow is collected, not when execute is
            // called, so a later collection can take the other branch.
            return flow {
                emitAll(
                    if (appSettings.customerCardsAndLinking) {
                        // flatMapLatest cancels the basket observation for the previous customer
                        // whenever the current user emits again.
                        userRepository.getCurrentUser().map { (it.customer) }.flatMapLatest { customer ->
                            getBasket(
                                parameters.restaurantId,
                                parameters.orderMenuItemClientId,
                                customer,
                                null,
                                false
                            )
                        }
                    } else {
                        // Without customer linking, the basket's own customer is used; a basket
                        // with no customer yet gives a result with no customer.
                        basketRepository.observeBasket(
                            parameters.restaurantId
                        ).mapSuccess { basket ->
                            GetOrderMenuItemByClientIdResult(
                                parameters.restaurantId,
                                basket.customer,
                                basket.findOrderItem(parameters.orderMenuItemClientId),
                                null,
                                false
                            )
                        }
                    }
                )
            }
        }
    }
}
