/*
 * Converts values between the favorites store, its item view, the toolbar and the controller
 * output, with each conversion held as a function-valued property. Store view state is turned into
 * the item view state and the toolbar model. View and toolbar events become store events or
 * controller outputs, and store effects become outputs. A null result means the input has nothing
 * that matches it on the target side.
 */
package com.lorlalin.shared.features.favorites.transformer

import android.content.res.Resources
import androidx.core.content.res.ResourcesCompat
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.favorites.FavoritesContract
import com.lorlalin.shared.features.favorites.FavoritesControllerOutput
import com.lorlalin.shared.features.favorites.view.FavoriteItemView
import com.lorlalin.shared.features.toolbar.ToolbarView

/**
 * Only the toolbar mapper uses the resources and the theme, to look up its title string and its
 * back arrow drawable.
 */
class FavoritesTransformer(private val resources: Resources, val theme: Resources.Theme) {
    /**
     * Copies the loading flag, the favorite items and the customer from the store state into the
     * item view state, in the order its constructor takes them.
     */
    val favoriteItemStoreToFavoriteItemViewModel: (FavoritesContract.ViewState) -> FavoriteItemView.ViewState =
        { state ->
            val favoriteItems = state.favoriteItems
            val customer = state.customer
            val isLoading = state.isLoading
            FavoriteItemView.ViewState(isLoading, favoriteItems, customer)
        }

    /**
     * Reorder and remove events pass the clicked item into the matching store event, and refresh
     * becomes a store event with no payload. This when has no else branch, so it must cover every
     * view event, and any new event type needs a branch here.
     */
    val favoriteItemViewToEvent: (FavoriteItemView.Event) -> FavoritesContract.FavoritesEvent? =
        { state ->
            when (state) {
                is FavoriteItemView.Event.OrderItem -> FavoritesContract.FavoritesEvent.OnFavoriteReorderStarted(
                    state.item
                )
                is FavoriteItemView.Event.RemoveItem -> FavoritesContract.FavoritesEvent.RemoveFavoriteOrderItemEvent(
                    state.item
                )
                FavoriteItemView.Event.RefreshEvent -> FavoritesContract.FavoritesEvent.OnRefreshEvent
                // The store has no event for the guest and empty views' buttons.
                FavoriteItemView.Event.GuestButtonClicked, FavoriteItemView.Event.EmptyButtonClicked -> null
                // Back has no store event here, because favoriteItemViewToOutput turns it into
                // NavigateBackOutput.
                FavoriteItemView.Event.BackEvent -> null
            }
        }

    /**
     * Only the back event gives an output. Every other item view event gives null here, and
     * favoriteItemViewToEvent maps it instead.
     */
    val favoriteItemViewToOutput: (FavoriteItemView.Event) -> FavoritesControllerOutput? = { event ->
        if (event == FavoriteItemView.Event.BackEvent) FavoritesControllerOutput.NavigateBackOutput
        else null
    }

    /**
     * Effects with no screen output (refresh, removal, connection and not-found errors) map to null,
     * as does location required, which FavoritesFragment takes to FavoritesNavigator.
     */
    val favoriteItemStoreEffectToOutput: (
        FavoritesContract.FavoritesEffect?
    ) -> FavoritesControllerOutput? = { effect ->
        when (effect) {
            is FavoritesContract.FavoritesEffect.ErrorEffect -> FavoritesControllerOutput.ShowError(effect.message)
            // Loading started and empty state are singleton effects, so they are matched by
            // equality rather than by type.
            FavoritesContract.FavoritesEffect.LoadingStartedEffect -> FavoritesControllerOutput.LoadingStartedOutput
            FavoritesContract.FavoritesEffect.ShowEmptyStateEffect -> FavoritesControllerOutput.ShowEmptyStateOutput
            is FavoritesContract.FavoritesEffect.ClearCartEffect -> FavoritesControllerOutput.ClearCartOutput
            is FavoritesContract.FavoritesEffect.ShowRetryEffect -> FavoritesControllerOutput.ShowRetryOutput
            is FavoritesContract.FavoritesEffect.ShowLoadingEffect -> FavoritesControllerOutput.ShowLoadingOutput
            is FavoritesContract.FavoritesEffect.OnOrderItemReady -> FavoritesControllerOutput.ReorderItem(effect.orderMenuItem)
            is FavoritesContract.FavoritesEffect.ItemAddedForReorderEffect -> FavoritesControllerOutput.ItemAddedForReorder(
                effect.restaurantId,
                effect.deliveryAddressId,
                effect.isCurbside,
                effect.orderType
            )
            is FavoritesContract.FavoritesEffect.GetOrderTypeForOrderEffect -> FavoritesControllerOutput.GetOrderTypeForOrder(
                effect.location
            )

            is FavoritesContract.FavoritesEffect.SelectDeliveryTimeSlotEffect -> FavoritesControllerOutput.GetDeliveryTimeSlot(
                effect.locationId
            )

            is FavoritesContract.FavoritesEffect.ConfirmLocationEffect -> FavoritesControllerOutput.ShowConfirmLocationDialogOutput(
                effect.location
            )

            is FavoritesContract.FavoritesEffect.OnItemUnavailableOnReorderEffect -> FavoritesControllerOutput.ShowItemUnavailableOnReorderOutput(
                effect.location
            )

            is FavoritesContract.FavoritesEffect.OnBrowseMenuEffect -> FavoritesControllerOutput.OnBrowseMenuOutput(
                effect.location, effect.orderType, effect.deliveryAddressId
            )

            // A null effect gives null, and so does any effect that has no branch above. A new
            // effect type therefore compiles without a branch and produces no output.
            null -> null
            else -> null
        }
    }

    /**
     * The store state is ignored, and the title and drawable are looked up again on each call.
     * ResourcesCompat.getDrawable returns a nullable drawable, and that value goes into the model
     * unchanged.
     */
    val favoriteItemStoreToolBarState: (FavoritesContract.ViewState) -> ToolbarView.Model =
        {
            val string = this.resources.getString(R.string.mgn_favorite_title)
            val drawable = ResourcesCompat.getDrawable(
                this.resources,
                R.drawable.ic_toolbar_arrow_back_24dp,
                this.theme
            )
            ToolbarView.Model(string, drawable)
        }

    /**
     * The navigation icon gives NavigateBackOutput, the same output as the item view's back event.
     * The menu icon and a null event give no output.
     */
    val toolBarEventToOutput: (ToolbarView.ToolbarEvent?) -> FavoritesControllerOutput? =
        { event ->
            when (event) {
                ToolbarView.ToolbarEvent.NavigationClicked -> FavoritesControllerOutput.NavigateBackOutput
                ToolbarView.ToolbarEvent.MenuIconClicked -> null
                null -> null
            }
        }
}
