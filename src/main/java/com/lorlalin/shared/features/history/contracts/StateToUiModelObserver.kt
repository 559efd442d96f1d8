/*
 * Maps each observed value to a state model; a non-null model is bound to the view through a fresh
 * DefaultBinder.
 */
package com.lorlalin.shared.features.history.contracts

import androidx.lifecycle.Observer
import app.wiring.DefaultBinder

class StateToUiModelObserver<T>(
    private val mapping: (T?) -> OrderHistoryMviView.StateModel?,
    private val view: OrderHistoryMviView
) : Observer<T> {
    override fun onChanged(value: T) {
        mapping(value)?.let { stateModel ->
            StateToUiModelBinderLambda(stateModel, view)(DefaultBinder())
        }
    }
}
