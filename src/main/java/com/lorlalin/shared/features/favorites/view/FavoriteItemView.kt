/*
 * Defines the state and event contract for the favorites screen. ViewState holds a loading flag,
 * an optional list of favorite items and the customer, and Event lists the actions that flow back
 * to the view model, each of which is also a ViewEffect.
 */
package com.lorlalin.shared.features.favorites.view

import com.lorlalin.shared.presentation.ViewModelContract.ViewEffect
import app.viewmodel.ViewModelContract
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.FavoriteOrderItem

interface FavoriteItemView : ViewModelContract<FavoriteItemView.ViewState,FavoriteItemView.Event> {

    data class ViewState(
        val isLoading: Boolean,
        val items: List<FavoriteOrderItem>?,
        val customer: Customer
    )

    sealed class Event : ViewEffect {
        data class OrderItem(val item: FavoriteOrderItem) : Event()
        data class RemoveItem(val item: FavoriteOrderItem) : Event()
        /**
         * BackEvent and RefreshEvent carry no data, so each is a single shared object.
         */
        object BackEvent : Event()
        object RefreshEvent : Event()
        // The guest view's and the empty view's buttons (the campus item view).
        object GuestButtonClicked : Event()
        object EmptyButtonClicked : Event()
    }
}
