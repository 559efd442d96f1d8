package com.lorlalin.shared.features.cutlery

import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import mapper.createSharedOrderItem
import app.api2.Result2 as Result
import kotlinx.coroutines.CancellationException

/**
 * Adds the selected cutlery items to the current basket and reports the basket's location and
 * basket.
 */
class AddCutleryItemsToOrderUseCase(
    private val basketRepository: BasketRepository,
    private val restaurantRepository: RestaurantRepository,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<AddCutleryItemsToOrderRequest, AddCutleryItemsToOrderResult>(dispatcher) {

    override fun execute(
        parameters: AddCutleryItemsToOrderRequest,
    ): Flow<Result<AddCutleryItemsToOrderResult>> = flow {
        try {
            emit(Result.Loading)
            // Items are added to the current basket. Without one, the flow ends after Loading with
            // no success or error.
            val basket = basketRepository.getCurrentBasket() ?: return@flow
            val locationId = basket.location.id
            val orderType = basket.orderType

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
                    basketRepository.addOrderItemAsync(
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
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Any failure, even partway through the loop, becomes an error result. Items already
            // added are not removed here.
            emit(toFailure(e))
        }
    }
}
