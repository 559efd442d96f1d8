/*
 * Same flow as the other output observers: each non-null mapped value is cast to
 * SignUpOptionsController.Output and sent through binder, here wrapped in a new OutputForwarder5
 * around controller.
 */
package com.lorlalin.shared.features.registration.signup_options

import androidx.lifecycle.Observer
import app.wiring.Binder

public class TertiaryEffectObserver<T>(
    @JvmField public val mapper: (T) -> Any?,
    @JvmField public val binder: Binder,
    @JvmField public val controller: SignUpOptionsControllerImpl
) : Observer<T> {

    public override fun onChanged(value: T) {
        val output = mapper(value)
        if (output != null) {
            // A null mapping sends nothing. A non-Output result fails the cast.
            binder.sendOutput(output as SignUpOptionsController.Output, OutputForwarder5(controller))
        }
    }
}
