/*
 * Declares a controller that binds a view to a lifecycle owner, and defines the Finish and Error
 * outputs that its dependencies' listener accepts.
 */
package com.lorlalin.shared.features.allergy_pref.mvi

import androidx.lifecycle.LifecycleOwner

interface Controller {

    interface Dependencies {
        val outputListener: (Controller.Output) -> Unit
    }

    sealed class Output {
        data class Finish(val hasCustomerModifications: Boolean): Output()
        data class Error(val message: String): Output()
    }

    fun bind(
        view: AllergyPreferenceViewImpl,
        lifecycleOwner: LifecycleOwner
    )
}
