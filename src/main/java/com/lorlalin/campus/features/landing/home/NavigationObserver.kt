/*
 * Maps each observed value to an OrderLockerStatusMessageView.ViewState. A non-null state is
 * rendered on view through handler.renderModel, while null produces no render call.
 */
package com.lorlalin.campus.features.landing.home

import androidx.lifecycle.Observer
import app.wiring.Binder
import com.lorlalin.shared.features.landing.home.view.OrderLockerStatusMessageView

class NavigationObserver<T>(
    private val mapper: (T) -> OrderLockerStatusMessageView.ViewState?,
    private val handler: Binder,
    private val view: OrderLockerStatusMessageView
) :
        Observer<T> {

    override fun onChanged(value: T) {
        mapper(value)?.let {
            handler.renderModel(it, view)
        }
    }
}
