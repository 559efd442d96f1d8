/*
 * Each observed value is mapped to a SnackbarVisibilityView.ViewState. Only a non-null state is
 * rendered on view via handler.renderModel, so null leaves the view untouched.
 */
package com.lorlalin.campus.features.landing.home

import androidx.lifecycle.Observer
import app.wiring.Binder
import com.lorlalin.shared.features.landing.home.view.SnackbarVisibilityView

class GridViewObserver<T>(
    private val mapper: (T) -> SnackbarVisibilityView.ViewState?,
    private val handler: Binder,
    private val view: SnackbarVisibilityView
) :
        Observer<T> {

    override fun onChanged(value: T) {
        mapper(value)?.let {
            handler.renderModel(it, view)
        }
    }
}
