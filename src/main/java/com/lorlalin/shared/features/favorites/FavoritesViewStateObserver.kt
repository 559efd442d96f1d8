/*
 * Maps each observed value to an optional favorite item view state and has the binder render
 * non-null states onto the given item view.
 */
package com.lorlalin.shared.features.favorites

import androidx.lifecycle.Observer
import app.wiring.Binder
import com.lorlalin.shared.features.favorites.view.FavoriteItemView

class FavoritesViewStateObserver<T : Any?>(
    private val mapper: (T) -> FavoriteItemView.ViewState?,
    private val handler: Binder,
    private val view: FavoriteItemView
) : Observer<T> {

    override fun onChanged(value: T) {
        mapper(value)?.let {
            handler.renderModel(it, view)
        }
    }
}
