/*
 * Maps each observed value to a history output; a non-null output is bound with the dependencies
 * through a fresh DefaultBinder.
 */
package com.lorlalin.shared.features.history.contracts

import androidx.lifecycle.Observer
import app.wiring.DefaultBinder

class EffectsObserver<T> (
    private val mapping: (T?) -> HistoryFlow.Output?,
    private val dependencies: HistoryFlow.Dependencies
) : Observer<T> {
    override fun onChanged(value: T) {
        mapping(value)?.let { output ->
            EffectsObserverBinderLambda(output, dependencies)(DefaultBinder())
        }
    }
}
