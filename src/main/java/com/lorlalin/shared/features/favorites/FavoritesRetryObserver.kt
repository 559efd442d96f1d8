/*
 * Maps each observed value to an optional controller output and passes non-null results through
 * the binder to the controller's input provider.
 */
package com.lorlalin.shared.features.favorites

import androidx.lifecycle.Observer
import app.wiring.Binder

class FavoritesRetryObserver<T : Any?>(
    private val mapper: (T) -> FavoritesControllerOutput?,
    private val handler: Binder,
    private val controller: FavoritesControllerImpl
) : Observer<T> {

    override fun onChanged(value: T) {
        mapper(value)?.let {
            handler.sendOutput(it, controller.inputProvider.input)
        }
    }
}
