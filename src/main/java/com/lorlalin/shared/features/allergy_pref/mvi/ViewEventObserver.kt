/*
 * Maps each observed view event to a controller output and sends it via DefaultBinder to the given
 * listener; a null value throws.
 */
package com.lorlalin.shared.features.allergy_pref.mvi

import androidx.lifecycle.Observer
import app.wiring.DefaultBinder

class ViewEventObserver<T>(
    val transform: (T) -> Controller.Output?,
    val outputListener: (Controller.Output) -> Unit
) : Observer<T> {
    override fun onChanged(value: T) {
        transform(value!!)?.let {
            DefaultBinder().sendOutput(it, outputListener)
        }
    }
}
