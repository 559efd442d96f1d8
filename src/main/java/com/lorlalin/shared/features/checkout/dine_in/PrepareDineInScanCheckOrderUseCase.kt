/*
 * Prepares a dine-in check as a flow that emits Loading and then one final result. It looks up the
 * location of the order's restaurant. It then builds a basket from the stored basket for that
 * restaurant and order type together with the table order, and saves the basket when it is a
 * Basket. The location, the basket and the order go back together in the response. Any exception
 * other than cancellation becomes a failure result instead of ending the flow.
 */
package com.lorlalin.shared.features.checkout.dine_in

import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.basket.Basket
import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.data.basket.BasketSource
import com.lorlalin.shared.data.dataSource.order.OrderItem
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.api2.Result2
import com.lorlalin.shared.domain.toFailure

class PrepareDineInScanCheckOrderUseCase(
    private val restaurantRepository: RestaurantRepository,
    private val tableOrderDataSource: BasketSource<*>,
    private val basketRepository: BasketRepository,
    private val appSettings: AppSettings,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<PrepareDineInScanCheckOrderRequest, PrepareDineInScanCheckOrderResponse>(
        dispatcher
) {
    override fun execute(
        request: PrepareDineInScanCheckOrderRequest
    ) : Flow<Result2<PrepareDineInScanCheckOrderResponse>> = flow {
        emit(Result2.Loading)
        val result: Result2<PrepareDineInScanCheckOrderResponse> = try {
            val order = request.tableOrder
            val location: Location = restaurantRepository.getLocation(order.restaurantId)
            // Because of type erasure, as? tests only for Basket, not its item type. Any other
            // type gives null, which is neither saved nor reported as an error.
            val basket = tableOrderDataSource.createBasket(
                basket = basketRepository.getBasketAsync(order.restaurantId, order.orderType),
                tableOrder = order,
            ) as? Basket<OrderItem>
            if (basket != null) {
                basketRepository.saveBasket(basket)
            }
            Result2.Success(PrepareDineInScanCheckOrderResponse(location, basket, order))
        }
        catch (exception: CancellationException) {
            // Cancellation is rethrown so the catch below does not turn it into a failure result.
            throw exception
        }
        catch (exception: Exception) {
            exception.toFailure()
        }
        emit(result)
    }
}
