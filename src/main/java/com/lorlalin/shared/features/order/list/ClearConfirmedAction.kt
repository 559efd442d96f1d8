package com.lorlalin.shared.features.order.list

import app.api2.Result2 as Result

/**
 * Resets the selected location and posts navigation to location selection
 * for the current order type.
 */
internal class ClearConfirmedAction(private val viewModel: MenuItemListViewModel) : () -> Unit {
    override fun invoke() {
        // Cleared before the navigation result is posted, so location selection starts without an
        // index.
        viewModel.appSettings.orderingState.locationIndex = -1
        viewModel.applyResult(Result.Success(OrderListContract2.Effect.NavigateToLocationSelectionEffect(
            viewModel.flowData.orderType)))
    }
}
