/*
 * Sends each favorites view state to every renderer in the inherited listeners collection; if none
 * is registered, render does nothing.
 */
package com.lorlalin.campus.features.favorites

import com.lorlalin.shared.features.favorites.view.FavoriteItemView
import app.dispatch.ListenerHolder
import app.viewmodel.StateRenderer

/**
 * Pattern: Listener Holder
 */
class FavoriteStateDispatcher :
    ListenerHolder<FavoriteItemView.ViewState>(),
    StateRenderer<FavoriteItemView.ViewState> {

    override fun render(state: FavoriteItemView.ViewState) {
        listeners.forEach {
            it.render(state)
        }
    }
}
