package com.lorlalin.shared.features.order.details

import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.CoroutineDispatcher as b_2

class AddToBasketUseCase(
    private val basketRepository: BasketRepository,
    private val appSettings: AppSettings,
    dispatcher: b_2
) : FlowUseCase<AddToBasketRequest, Any>(dispatcher) {
    /**
     * Emits exactly one AddedToBasketResult after the basket is saved. It throws
     * IllegalStateException before any read when no customer is set.
     */
    override fun execute(parameters: AddToBasketRequest): Flow<Any> = flow {
        val customer = parameters.orderedItemSpec.customer
            ?: error("Customer must be specified to add to basket")

        // first() takes one snapshot of the basket, so later basket changes do not re-run the add.
        // Payment settings are applied before the item is appended.
        val basket = CustomerPaymentSettingsMapper.appendPaymentSettings(
            basketRepository.observeBasket(parameters.restaurantId).first(),
            customer, parameters.redeemPoints
        ).appendModifierItem(
            parameters.orderType,
            parameters.menuItemDetail,
            parameters.orderedItemSpec
        )

        basketRepository.updateBasket(
            parameters.restaurantId,
            basket,
            appSettings.useUpdateBasket
        )

        // Emits the basket built here; it is not read back after updateBasket.
        emit(
            AddedToBasketResult(
                parameters.restaurantId,
                basket
            )
        )
    }
}
