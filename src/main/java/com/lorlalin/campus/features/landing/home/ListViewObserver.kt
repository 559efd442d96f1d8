/*
 * Maps each observed value to a GreetingsMessageView.Model and has handler render it on view only
 * when the mapping returns non-null.
 */
package com.lorlalin.campus.features.landing.home

import androidx.lifecycle.Observer
import app.wiring.Binder
import com.lorlalin.shared.features.landing.home.view.GreetingsMessageView

class ListViewObserver<T>(
    private val mapper: (T) -> GreetingsMessageView.Model?,
    private val handler: Binder,
    private val view: GreetingsMessageView
) :
        Observer<T> {

    override fun onChanged(value: T) {
        mapper(value)?.let {
            handler.renderModel(it, view)
        }
    }
}
