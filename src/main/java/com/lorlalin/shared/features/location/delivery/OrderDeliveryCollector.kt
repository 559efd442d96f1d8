/*
 * Handles each result emitted while an ordered item is added to the basket for one delivery
 * location. On success it first dispatches an item-added order event through the view model's
 * orderEvents. It then maps the AddedToBasketResult to an ItemAddedReorderResult that pairs the
 * restaurant id with this collector's addressId. Errors keep their exception and Loading passes
 * through. The mapped result then goes to viewModel.applyResult.
 */
package com.lorlalin.shared.features.location.delivery

import com.lorlalin.shared.data.dataSource.order.SharedOrderItem
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.OrderedItemSpec
import com.lorlalin.shared.data.ui.Price
import com.lorlalin.shared.features.order.details.AddedToBasketResult
import kotlinx.coroutines.flow.FlowCollector
import app.orders.OrderEvent
import app.api2.Result2
import util.AvailabilityUtil

@Suppress("FunctionName")
class OrderDeliveryCollector<T>(
    val viewModel: LocationDeliveryViewModel,
    val orderItem: SharedOrderItem,
    val location: Location,
    val addressId: Int,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The event has the fixed type DeliveryOrder and the item name, and its price field is
        // filled with this collector's location as formatted by AvailabilityUtil.
        fun orderOneShopAddedBasketEvent(
            menuItem: OrderedItemSpec,
            price: Price,
            quantity: Int,
            basketPrice: Price,
            restaurantId: Int,
        ): OrderEvent = OrderEvent.OrderItemAddedEvent(
            orderType = "DeliveryOrder",
            item = menuItem.name,
            price = AvailabilityUtil.formatLocation(
                location
            )
        )

        // Every emitted value must be a Result2; any other type throws ClassCastException before
        // any event is dispatched.
        val result: Result2<*> = value as Result2<*>
        val isSuccess = result is Result2.Success<*>
        // The basket event is dispatched only on success, and before applyResult runs.
        if (isSuccess) {
            val data: AddedToBasketResult =
                (result as Result2.Success<AddedToBasketResult>).data
            orderItem.orderedItem.id
            viewModel.orderEvents.dispatch(
                orderOneShopAddedBasketEvent(
                    menuItem = orderItem.orderedItem,
                    price = orderItem.menuItemDetail.isEditableOptions.first(),
                    quantity = orderItem.quantity,
                    basketPrice = orderItem.orderedItem.price,
                    restaurantId = data.restaurantId
                )
            )
        }
        // Example: Success with restaurantId 12 and addressId 5 becomes
        // Success(ItemAddedReorderResult(12, 5)). A Success holding data other than
        // AddedToBasketResult throws when its data is read.
        val finalT: Result2<LocationDeliveryViewModel.ItemAddedReorderResult> = when {
            isSuccess -> {
                val data = (result as Result2.Success<AddedToBasketResult>).data
                Result2.Success(
                    LocationDeliveryViewModel.ItemAddedReorderResult(
                        data.restaurantId,
                        addressId
                    )
                )
            }

            result is Result2.Error -> Result2.Error(result.exception)
            // Any Result2 other than Success, Error or Loading throws here, so applyResult is not
            // reached for it.
            result != Result2.Loading -> throw NoWhenBranchMatchedException()
            else -> Result2.Loading
        }
        viewModel.applyResult(finalT)
    }
}
