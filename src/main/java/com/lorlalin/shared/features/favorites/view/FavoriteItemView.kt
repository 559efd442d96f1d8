package com.lorlalin.shared.features.favorites.view

import com.lorlalin.shared.presentation.ViewModelContract.ViewEffect
import app.viewmodel.ViewModelContract
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.FavoriteOrderItem

interface FavoriteItemView : ViewModelContract<FavoriteItemView.StateModel,FavoriteItemView.FavoriteListEvent> {

    /**
     * favoriteItems is nullable, so null can be told apart from an empty list.
     */
    data class StateModel(
        val isLoading: Boolean,
        val favoriteItems: List<FavoriteOrderItem>?,
        val customer: Customer
    )

    sealed class FavoriteListEvent : ViewEffect {
        /**
         * The item-carrying events name the favorite the user acted on.
         */
        data class ReorderItemEvent(val item: FavoriteOrderItem) : FavoriteListEvent()
        data class RemoveItemEvent(val item: FavoriteOrderItem) : FavoriteListEvent()
        object BackEvent : FavoriteListEvent()
        object RefreshEvent : FavoriteListEvent()
    }
}
