/*
 * Maps each observed value to a GuestView.Model and renders any non-null model onto view through
 * handler; a null mapping skips the render.
 */
package com.lorlalin.campus.features.landing.home

import androidx.lifecycle.Observer
import app.wiring.Binder
import com.lorlalin.shared.features.landing.home.view.GuestView

class HomeViewObserver<T>(
    private val mapper: (T) -> GuestView.Model?,
    private val handler: Binder,
    private val view: GuestView
) :
        Observer<T> {

    override fun onChanged(value: T) {
        mapper(value)?.let {
            handler.renderModel(it, view)
        }
    }
}
