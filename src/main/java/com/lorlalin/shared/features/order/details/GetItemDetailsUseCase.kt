package com.lorlalin.shared.features.order.details

import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.data.settings.AppSettings
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.api2.Result2 as Result

class GetItemDetailsUseCase {
    class Impl(
        private val restaurantRepository: RestaurantRepository,
        private val appSettings: AppSettings
    ) : FlowUseCase<OrderItemDetailRequest, Result<OrderDetailsResult>>() {

        /**
         * Emits a loading result, then one success or one error.
         */
        override fun execute(parameters: OrderItemDetailRequest): Flow<Result<OrderDetailsResult>> =
            flow {
                try {
                    emit(Result.SingleLoadingResult)
                    val restaurantId = parameters.restaurantId
                    val menuItemDetail = restaurantRepository.provideMenuItemDetails(
                        restaurantId,
                        parameters.orderType,
                        parameters.parentGroupId,
                        parameters.itemId
                    )
                    // The cache is cleared only after the menu item details are fetched, so a
                    // failed fetch leaves it intact.
                    appSettings.cacheManager.clearCache()
                    // The loyalty points are always null on this path.
                    emit(
                        Result.Success(
                            OrderDetailsResult(
                                restaurantId = restaurantId,
                                isOrderMenuItem = true,
                                orderType = parameters.orderType,
                                orderItem = menuItemDetail,
                                availableLoyaltyPoints = null
                            )
                        )
                    )
                } catch (e: Exception) {
                    emit(toErrorResult(e))
                }
            }
    }
}
