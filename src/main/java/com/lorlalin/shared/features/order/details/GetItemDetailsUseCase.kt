/*
 * Loads the details of one menu item for a restaurant and order type and reports them as a short
 * stream. The stream emits Loading first, then one Success with the details, or a failure if any
 * step throws. The cache is cleared only after the details arrive, so a failing lookup leaves it
 * untouched.
 */
package com.lorlalin.shared.features.order.details

import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.domain.usecases.cards.GetObservableLoyaltyPointsUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.api2.Result2 as Result
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CancellationException

interface GetItemDetailsUseCase {

    class Impl(
        private val restaurantRepository: RestaurantRepository,
        getObservableLoyaltyPointsUseCase: GetObservableLoyaltyPointsUseCase,
        private val appSettings: AppSettings,
        dispatcher: CoroutineDispatcher
    ) : FlowUseCase<OrderItemDetailRequest, OrderDetailsResult>(dispatcher),
        GetItemDetailsUseCase {

        override fun execute(parameters: OrderItemDetailRequest): Flow<Result<OrderDetailsResult>> =
            flow {
                try {
                    // Emitted before any work, so a failure later still arrives after this Loading
                    // value.
                    emit(Result.Loading)
                    val restaurantId = parameters.restaurantId
                    // restaurantId, orderType, parentGroupId and itemId are passed in this order,
                    // and the returned details go into the result unchanged.
                    val menuItemDetail = restaurantRepository.provideMenuItemDetails(
                        restaurantId,
                        parameters.orderType,
                        parameters.parentGroupId,
                        parameters.itemId
                    )
                    // Reached only after a successful lookup; if the lookup throws, the cache is
                    // not cleared.
                    appSettings.onCacheClear()
                    // The loyalty points are always null on this path, and redeeming is off.
                    emit(
                        Result.Success(
                            OrderDetailsResult(
                                restaurantId = restaurantId,
                                orderType = parameters.orderType,
                                menuItemDetail = menuItemDetail,
                                availableLoyaltyPoints = null,
                                isRedeemPointsAvailable = false
                            )
                        )
                    )
                } catch (e: CancellationException) {
                    // Rethrown so that cancelling the collector stops the flow rather than being
                    // emitted as a failure.
                    throw e
                } catch (e: Exception) {
                    // Any other exception becomes one failure value after Loading, and the flow
                    // then completes.
                    emit(toFailure(e))
                }
            }
    }
}
