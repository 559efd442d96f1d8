package com.lorlalin.campus.features.landing.home

import androidx.lifecycle.Observer
import app.wiring.Binder
import com.lorlalin.shared.features.landing.home.view.DynamicQuickAccessButtonsView

/**
 * Each observed value is mapped to a DynamicQuickAccessButtonsView.ViewState. Only a non-null
 * state reaches handler.renderModel for view, so a null mapping skips the update.
 */
class ViewStateObserver<T>(
    private val mapper: (T) -> DynamicQuickAccessButtonsView.ViewState?,
    private val handler: Binder,
    private val view: DynamicQuickAccessButtonsView
) :
        Observer<T> {

    override fun onChanged(value: T) {
        mapper(value)?.let {
            handler.renderModel(it, view)
        }
    }
}
