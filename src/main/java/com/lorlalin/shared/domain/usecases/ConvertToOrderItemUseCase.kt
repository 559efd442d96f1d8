package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.basket.BasketSource
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.CoroutineDispatcher as b_2

public class ConvertToOrderItemUseCase(
    private val restaurantRepository: RestaurantRepository,
    private val tableOrderDataSource: BasketSource<*>,
    dispatcher: b_2
) : FlowUseCase<ConvertToOrderItemRequest, ConvertToOrderItemResult>(dispatcher) {
    /**
     * Emits at most once. Any failure or null along the way returns from the flow block, so the
     * flow completes with no value.
     */
    public override fun execute(parameters: ConvertToOrderItemRequest): Flow<ConvertToOrderItemResult> =
        flow(useCase@ {
            // first() takes only the current value of each repository flow, and menus are read
            // before customization options.
            val restaurantMenuResult =
                restaurantRepository.getRestaurantMenus(parameters.restaurantId).first()
            val restaurantMenu = restaurantMenuResult.fold(
                mapEither = { it },
                recover = {
                    return@useCase
                },
            )

            // A successful but null menu also ends the flow without emitting.
            if (restaurantMenu == null) {
                return@useCase
            }
            val customizationOptionsResult =
                restaurantRepository.getCustomizationOptions(parameters.restaurantId).first()
            val customizationOptions = customizationOptionsResult.fold(
                mapEither = { customizationOptions0 -> customizationOptions0 },
                recover = {
                    return@useCase
                },
            )

            if (customizationOptions == null) {
                return@useCase
            }
            // Conversion needs both the menu and the options; if it fails, the flow ends silently,
            // just as it does when either lookup fails.
            val orderMenuItem = tableOrderDataSource.toOrderMenuItem(
                menu = restaurantMenu,
                customizationOptions = customizationOptions,
                favoriteOrderItem = parameters.favoriteOrderItem,
                orderType = parameters.orderType
            ).fold(
                { orderMenuItem0 -> orderMenuItem0 },
                {
                    return@useCase
                },
            )

            emit(
                ConvertToOrderItemResult(
                    orderMenuItem = orderMenuItem
                )
            )
        })
}
