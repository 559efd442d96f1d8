/*
 * Exposes adding a scanned item to the basket as a flow use case that runs on the given
 * dispatcher. The execute method hands its request straight to
 * addItemToBasketByScanCodeIdResultFlow and returns that flow unchanged. Both repositories are
 * public properties, so code outside the class body can reach them.
 */
package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.data.dataSource.order.SharedOrderItem
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRemoteFacade
import com.lorlalin.shared.data.ui.MenuItemDetail
import com.lorlalin.shared.data.ui.OrderedItemSpec
import com.lorlalin.shared.data.ui.ScannedItem
import com.lorlalin.shared.domain.FlowUseCase
import app.api2.Result2
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import java.util.UUID

class AddScannedItemToBasketUseCase(
    val scanItemRepository: RestaurantRemoteFacade,
    val customerBasketRepository: BasketRepository,
    dispatcher: CoroutineDispatcher
): FlowUseCase<AddItemToBasketByScanCodeIdRequest, AddItemToBasketByScanCodeIdResult>(dispatcher) {
    override fun execute(parameters: AddItemToBasketByScanCodeIdRequest): Flow<Result2<AddItemToBasketByScanCodeIdResult>> =
        addItemToBasketByScanCodeIdResultFlow(parameters)
}
