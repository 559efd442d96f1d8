/*
 * Maps each observed value to an optional toolbar model and has the binder render non-null models
 * on the given toolbar view.
 */
package com.lorlalin.shared.features.favorites

import androidx.lifecycle.Observer
import app.wiring.Binder
import com.lorlalin.shared.features.toolbar.ToolbarView

class FavoritesToolbarObserver<T : Any?>(
    private val mapper: (T) -> ToolbarView.Model?,
    private val handler: Binder,
    private val toolbar: ToolbarView
) : Observer<T> {

    override fun onChanged(value: T) {
        mapper(value)?.let {
            handler.renderModel(it, toolbar)
        }
    }
}
