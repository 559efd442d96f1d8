/*
 * Turns the repository's stream of scan-and-pay baskets for one restaurant into a stream of
 * creation results. Each successful basket gets the requested beacon data attached, is refreshed
 * through the repository and is emitted together with the restaurant id. Errors and loading states
 * are passed on as the matching result types.
 */
package com.lorlalin.shared.features.cpg.beacon

import com.lorlalin.shared.data.basket.CustomerBasket
import com.lorlalin.shared.data.dataSource.order.OrderItem
import com.lorlalin.shared.data.network.model.OrderType
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

internal class CreateScanAndPayBasketFlow(
    private val useCase: CreateScanAndPayBasketUseCase,
    private val parameters: CreateScanAndPayBasketRequest
) {

    /**
     * Collects inline, so this suspends until the repository's flow ends, and forwards each
     * upstream value to the given collector.
     */
    suspend operator fun invoke(collector: FlowCollector<Result2<CreateScanAndPayBasketResult>>) {
        useCase.repository.observeBasketByGuests(
            parameters.restaurantId, OrderType.ScanAndPayOrder, null
        ).collect(collector = object :
            FlowCollector<Result2<CustomerBasket<OrderItem>>> {
            override suspend fun emit(value: Result2<CustomerBasket<OrderItem>>) {
                if (value is Result2.Success<CustomerBasket<OrderItem>>) {
                    // apply sets the beacon data on the observed basket object itself, before it
                    // is refreshed.
                    val basket = value.data.apply { beaconData = parameters.beaconData }
                    val restaurantId= parameters.restaurantId
                    // The emitted result carries the refreshed basket, not the observed one.
                    val newBasket = useCase.repository.refreshBasket(basket)
                    collector.emit(
                        Result2.Success(
                            CreateScanAndPayBasketResult(
                                restaurantId = restaurantId,
                                basket = newBasket
                            )
                        )
                    )
                } else if (value is Result2.Error) {
                    // The error is rebuilt with only its exception so that it fits the result
                    // type.
                    collector.emit(Result2.Error(value.exception))
                } else if (value == Result2.Loading) {
                    // Loading is matched by equality, and any Result2 value outside these three
                    // cases emits nothing.
                    collector.emit(Result2.Loading)
                }
            }
        })
    }
}
