/*
 * Each observed value is mapped to a NavigationDrawerView.Model. The handler renders a non-null
 * model onto view, and a null mapping makes no render call.
 */
package com.lorlalin.campus.features.landing.home

import androidx.lifecycle.Observer
import app.wiring.Binder
import com.lorlalin.shared.features.landing.view.NavigationDrawerView

class NavigationDrawerObserver<T>(
    private val mapper: (T) -> NavigationDrawerView.Model?,
    private val handler: Binder,
    private val view: NavigationDrawerView
) :
        Observer<T> {

    override fun onChanged(value: T) {
        mapper(value)?.let {
            handler.renderModel(it, view)
        }
    }
}
