/*
 * Opens a menu item's details from a deep link. It requests them for the given location, order
 * type, group and item, and feeds the results to ItemDetailsCollector, which cancels the passed
 * scope's job after the first success.
 */
package com.lorlalin.shared.features.landing.deep_links

import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.features.order.details.OrderItemDetailRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.cancellable
import app.api2.Result2 as Result

internal suspend fun gotoLocationItemDetails(
    viewModel: DeepLinkViewModel,
    scope: CoroutineScope,
    locationId: Int,
    orderType: OrderType,
    menuGroupId: Int,
    menuItemId: Int,
) {
    viewModel.orderDetailsUseCase.invoke(
        OrderItemDetailRequest(
            restaurantId = locationId,
            orderType = orderType,
            itemId = menuItemId,
            parentGroupId = menuGroupId,
        ),
    ).cancellable().collect(ItemDetailsCollector<Result<*>>(viewModel, scope))
}
