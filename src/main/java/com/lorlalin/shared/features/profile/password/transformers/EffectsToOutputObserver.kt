/*
 * Observes store effects and reports matching controller events through the callback: an error
 * effect becomes `Error` carrying its message, `CheckedChangedAction` becomes `Cancel`, and
 * `PasswordChangedEffect` becomes `Load`.
 */
package com.lorlalin.shared.features.profile.password.transformers

import androidx.lifecycle.Observer
import app.wiring.DefaultBinder
import com.lorlalin.shared.features.profile.password.ChangePasswordController
import com.lorlalin.shared.features.profile.password.ChangePasswordStore
import com.lorlalin.shared.presentation.ViewModelContract

class EffectsToOutputObserver<T>(private val callbackOutput: (ChangePasswordController.Event) -> Unit) : Observer<T> {

    override fun onChanged(value: T) {
        // Each value must be null or a `ChangePasswordStore` effect, otherwise a cast fails. Null
        // passes through and is ignored.
        val effect = value as ViewModelContract.Effect? as ChangePasswordStore.Effect?

        val result = when(effect) {
            is ChangePasswordStore.Effect.ErrorEffect -> ChangePasswordController.Event.Error(effect.message)
            is ChangePasswordStore.Effect.CheckedChangedAction -> ChangePasswordController.Event.Cancel
            is ChangePasswordStore.Effect.PasswordChangedEffect -> ChangePasswordController.Event.Load
            else -> null
        }

        // Unrecognised effects give null, and nothing is sent.
        result?.let {
            DefaultBinder().sendOutput(it, callbackOutput)
        }
    }
}
