package com.lorlalin.shared.features.cutlery

import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import mapper.createSharedOrderItem
import app.api2.Result2 as Result

/**
 * Replaces the basket contents with the selected cutlery items and reports the basket's location
 * and basket.
 */
class AddCutleryItemsToOrderUseCase(
    private val restaurantRepository: RestaurantRepository,
    private val basketRepository: BasketRepository,
) : FlowUseCase<AddCutleryItemsToOrderRequest, AddCutleryItemsToOrderResult>() {

    override fun execute(
        parameters: AddCutleryItemsToOrderRequest,
    ): Flow<Result<AddCutleryItemsToOrderResult>> = flow {
        try {
            emit(Result.Loading)
            // The basket is emptied before any item is added. If clearing yields null, the flow
            // ends after Loading with no success or error.
            val basket = basketRepository.clearBasket() ?: return@flow
            val locationId = basket.location.id
            val orderType = basket.getOrderType()

            // Only items with a positive selected quantity are added
            parameters
                .menuItems
                .filter { (parameters.quantityMap[it.id] ?: 0) > 0 }
                .map {
                    // Details are loaded one selected item at a time, using the basket's location
                    // and order type.
                    restaurantRepository.provideMenuItemDetails(locationId, orderType, null, it.id)
                }
                .forEachIndexed { _, menuItem ->
                    basketRepository.updateItem(
                        locationId,
                        orderType,
                        createSharedOrderItem(
                            menuItem,
                            parameters.quantityMap[menuItem.id] ?: 1,
                            parameters.isEditableItems,
                            parameters.canRemoveItem,
                        ))
                }

            emit(Result.Success(AddCutleryItemsToOrderResult(locationId, basket)))
        } catch (e: Exception) {
            // Any failure, even partway through the loop, becomes an error result. Items already
            // added are not removed here.
            emit(toErrorResult(e))
        }
    }
}
