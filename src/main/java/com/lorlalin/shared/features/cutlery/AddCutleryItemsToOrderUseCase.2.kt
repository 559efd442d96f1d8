package com.lorlalin.shared.features.cutlery

import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class AddCutleryItemsToOrderUseCase(
    private val basketRepository: BasketRepository,
    private val restaurantRepository: RestaurantRepository,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<AddCutleryItemsToOrderRequest, AddCutleryItemsToOrderResult>(dispatcher) {

    /**
     * The selected restaurant is read when the flow is collected, not when execute is called.
     */
    override fun execute(parameters: AddCutleryItemsToOrderRequest): Flow<AddCutleryItemsToOrderResult> = flow {
        val restaurantId = restaurantRepository.selectedRestaurant.id
        // Clearing is requested only when items are editable and removal is allowed; otherwise
        // existing basket contents are kept.
        val shouldClearBasket = parameters.isEditableItems && parameters.canRemoveItem
        val basket = basketRepository.addItems(
            restaurantId = restaurantId,
            items = parameters.menuItems,
            quantityMap = parameters.quantityMap,
            shouldClearBasket = shouldClearBasket
        )
        // Emits exactly once per collection.
        emit(
            AddCutleryItemsToOrderResult(
                restaurantId = restaurantId,
                basket = basket
            )
        )
    }
}
