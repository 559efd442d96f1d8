/*
 * Wires the favorites screen once its view exists. Invoked with a Binder, it registers observers
 * on the toolbar, store state, store effects, controller inputs and the optional item view. Each
 * observer gets one of the controller's transformer mappers plus the binder. View output flows to
 * controller output or store events, and store state flows back to the toolbar and the item view.
 * All registrations share one lifecycleOwner.
 */
package com.lorlalin.shared.features.favorites

import androidx.lifecycle.LifecycleOwner

import com.lorlalin.shared.features.favorites.view.FavoriteItemView
import com.lorlalin.shared.features.toolbar.ToolbarView

import app.wiring.Binder

internal class FavoritesViewCreatedLambda(
    private val toolbarView: ToolbarView,
    private val lifecycleOwner: LifecycleOwner,
    private val controller: FavoritesControllerImpl,
    private val favoriteItemView: FavoriteItemView?,

    ) : (Binder) -> Unit {

    override fun invoke(binder: Binder) {
        // Toolbar events reach controller output through the retry observer.
        toolbarView.observe(
            lifecycleOwner,
            FavoritesRetryObserver(controller.transformer.toolBarEventToOutput, binder, controller)
        )

        // Store view state is mapped into toolbar state and applied to the toolbar view.
        controller.store.viewState.observe(
            lifecycleOwner,
            FavoritesToolbarObserver(controller.transformer.favoriteItemStoreToolBarState, binder, toolbarView)
        )

        // Store effects are mapped to controller output by the error observer.
        controller.store.effects.observe(
            lifecycleOwner,
            FavoritesErrorObserver(controller.transformer.favoriteItemStoreEffectToOutput, binder, controller)
        )

        // Controller inputs become store events through the controller's input-to-event mapper.
        controller.inputs.observe(
            lifecycleOwner,
            FavoritesLocationObserver(controller.favoritesControllerInputToLocationDeliveryStoreEvent, binder, controller)
        )

        // With no item view, the three item-view bindings are skipped. Only the toolbar, effect
        // and input bindings remain.
        favoriteItemView?.observe(
            lifecycleOwner,
            FavoritesOrderObserver(controller.transformer.favoriteItemViewToEvent, binder, controller)
        )

        // The item view is observed twice: once for store events, once for direct controller
        // output.
        favoriteItemView?.observe(
            lifecycleOwner,
            FavoritesOutputObserver(controller.transformer.favoriteItemViewToOutput, binder, controller)
        )

        favoriteItemView?.apply {
            // Store view state is rendered into the item view through the favorite-item view-model
            // mapper.
            controller.store.viewState.observe(
                lifecycleOwner,
                FavoritesViewStateObserver(controller.transformer.favoriteItemStoreToFavoriteItemViewModel, binder, this)
            )
        }
    }
}
