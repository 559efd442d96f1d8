/*
 * Maps each observed store effect to a controller output and sends it via DefaultBinder to the
 * dependencies' listener.
 */
package com.lorlalin.shared.features.allergy_pref.mvi

import androidx.lifecycle.Observer
import app.wiring.DefaultBinder

class OutputObserver<T>(
    val transform: (T) -> Controller.Output?,
    val dependencies: Controller.Dependencies
) : Observer<T> {
    override fun onChanged(value: T) {
        // Null values are passed to transform unchecked.
        transform(value)?.let {
            DefaultBinder().sendOutput(it) { controllerOutput ->
                dependencies.outputListener(controllerOutput)
            }
        }
    }
}
