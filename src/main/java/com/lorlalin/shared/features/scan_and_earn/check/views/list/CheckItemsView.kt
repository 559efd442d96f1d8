/*
 * Defines the contract for a view that renders a list of order menu items, with ViewState carrying
 * a loading flag and the items.
 */
package com.lorlalin.shared.features.scan_and_earn.check.views.list

import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import app.viewmodel.ViewModelContract

interface CheckItemsView : ViewModelContract<CheckItemsView.ViewState, Any> {

    data class ViewState(
        val isLoading: Boolean = false,
        val items: List<OrderMenuItemResponse> = emptyList(),
    )
}
