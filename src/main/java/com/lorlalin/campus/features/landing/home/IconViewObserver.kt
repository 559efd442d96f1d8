/*
 * Each observed value is mapped to a CurrentCampusView.Model. A non-null model is rendered on view
 * by handler.renderModel, and null is dropped.
 */
package com.lorlalin.campus.features.landing.home

import androidx.lifecycle.Observer
import app.wiring.Binder
import com.lorlalin.shared.features.landing.home.view.CurrentCampusView

class IconViewObserver<T>(
    private val mapper: (T) -> CurrentCampusView.Model?,
    private val handler: Binder,
    private val view: CurrentCampusView
) :
        Observer<T> {

    override fun onChanged(value: T) {
        mapper(value)?.let {
            handler.renderModel(it, view)
        }
    }
}
