/*
 * Maps each observed value to an optional store event and dispatches non-null events through the
 * binder to the controller's store.
 */
package com.lorlalin.shared.features.favorites

import androidx.lifecycle.Observer
import app.wiring.Binder

class FavoritesLocationObserver<T : Any?>(
    private val mapper: (T) -> FavoritesContract.FavoritesEvent?,
    private val handler: Binder,
    private val controller: FavoritesControllerImpl
) : Observer<T> {

    override fun onChanged(value: T) {
        mapper(value)?.let {
            handler.dispatchEvent(it, controller.store)
        }
    }
}
