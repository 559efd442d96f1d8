/*
 * Maps each observed value to an OrderNowView.Model and, when the result is not null, has handler
 * render it onto view; null skips rendering.
 */
package com.lorlalin.campus.features.landing.home

import androidx.lifecycle.Observer
import app.wiring.Binder
import com.lorlalin.shared.features.landing.home.view.OrderNowView

class DialogObserver<T>(
    private val mapper: (T) -> OrderNowView.Model?,
    private val handler: Binder,
    private val view: OrderNowView
) :
        Observer<T> {

    override fun onChanged(value: T) {
        mapper(value)?.let {
            handler.renderModel(it, view)
        }
    }
}
