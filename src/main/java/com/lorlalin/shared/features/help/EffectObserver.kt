/*
 * Maps each observed value to a HelpEffect and, when the mapper returns non-null, passes it to the
 * Binder with the binding's output callback.
 */
package com.lorlalin.shared.features.help

import androidx.lifecycle.Observer
import app.wiring.Binder

class EffectObserver<T>(
    private val mapper: (T) -> HelpEffect?,
    private val handler: Binder,
    private val store: HelpBinding
) : Observer<T> {

    override fun onChanged(value: T) {
        mapper(value)?.let { effect ->
            handler.sendOutput(effect, store.outputProvider.output)
        }
    }
}
