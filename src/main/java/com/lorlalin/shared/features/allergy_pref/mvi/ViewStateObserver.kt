/*
 * Maps each observed store state to a render model and passes it with the view to DefaultBinder,
 * skipping null models.
 */
package com.lorlalin.shared.features.allergy_pref.mvi

import androidx.lifecycle.Observer
import app.wiring.DefaultBinder

class ViewStateObserver<T>(
    val transform: (T) -> View2.StateModel?,
    val view: AllergyPreferenceViewImpl
) : Observer<T> {
    override fun onChanged(value: T) {

        transform(value)?.let {
            DefaultBinder().renderAllergyPreference(it, view)
        }
    }
}
