/*
 * Lists each result the favorites controller can send to its UI: reorder and navigation requests,
 * dialogs, errors, and loading, empty or retry signals. Data classes carry the location, order or
 * identifiers the receiver needs, while objects are data-free signals shared as single instances.
 */
package com.lorlalin.shared.features.favorites

import com.lorlalin.shared.data.dataSource.order.SharedOrderItem
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Location

sealed class FavoritesControllerOutput {
    /**
     * deliveryAddressId may be null here, so receivers must handle a reorder without an address.
     */
    data class ItemAddedForReorder(
        val restaurantId: Int,
        val deliveryAddressId: Int?,
        val isCurbside: Boolean,
        val orderType: OrderType,
    ) : FavoritesControllerOutput()

    data class GetDeliveryTimeSlot(val locationId: Int) : FavoritesControllerOutput()
    data class GetOrderTypeForOrder(val location: Location) : FavoritesControllerOutput()
    /**
     * Unlike ItemAddedForReorder, deliveryAddressId is non-null here, so a caller must always
     * supply one.
     */
    data class OnBrowseMenuOutput(val location: Location, val orderType: OrderType, val deliveryAddressId: Int) : FavoritesControllerOutput()
    data class ReorderItem(val orderItem: SharedOrderItem) : FavoritesControllerOutput()
    data class ShowConfirmLocationDialogOutput(val location: Location) : FavoritesControllerOutput()
    /**
     * Carries only a message string, not the error that caused it.
     */
    data class ShowError(val message: String) : FavoritesControllerOutput()
    data class ShowItemUnavailableOnReorderOutput(val location: Location) : FavoritesControllerOutput()
    object LoadingFinishedOutput : FavoritesControllerOutput()
    object LoadingStartedOutput : FavoritesControllerOutput()
    object ClearCartOutput : FavoritesControllerOutput()
    object NavigateBackOutput: FavoritesControllerOutput()
    object RefreshOrdersOutput : FavoritesControllerOutput()
    object ShowEmptyStateOutput : FavoritesControllerOutput()
    object ShowLoadingOutput : FavoritesControllerOutput()
    object ShowRetryOutput : FavoritesControllerOutput()
}
