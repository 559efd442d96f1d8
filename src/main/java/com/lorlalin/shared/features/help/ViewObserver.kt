/*
 * Maps each observed value to a HelpView state model and, when the mapper returns non-null, has
 * the Binder render it on the given view.
 */
package com.lorlalin.shared.features.help

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.help.view.HelpView
import app.wiring.Binder

class ViewObserver<T>(
    private val mapper: (T) -> HelpView.StateModel?,
    private val handler: Binder,
    private val view: HelpView
) : Observer<T> {

    override fun onChanged(value: T) {
        mapper(value)?.let { state ->
            handler.renderModel(state, view)
        }
    }
}
