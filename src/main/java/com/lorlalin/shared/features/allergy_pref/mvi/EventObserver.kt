/*
 * Turns each observed view event into a store action and dispatches it through DefaultBinder.
 */
package com.lorlalin.shared.features.allergy_pref.mvi

import androidx.lifecycle.Observer
import app.wiring.DefaultBinder

class EventObserver<T>(
    val transform: (T) -> AllergyPrefContract.AllergyAction?,
    val store: AllergyPrefContract
) : Observer<T> {
    override fun onChanged(value: T) {
        // A null value throws NullPointerException here.
        transform(value!!)?.let {
            DefaultBinder().dispatchEvent(it, store)
        }
    }
}
