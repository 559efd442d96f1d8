/*
 * Works like the other output observers: a non-null mapped value is cast to
 * SignUpOptionsController.Output and sent through binder, here with a new OutputForwarder4
 * wrapping controller.
 */
package com.lorlalin.shared.features.registration.signup_options

import androidx.lifecycle.Observer
import app.wiring.Binder

public class SecondaryEffectObserver<T>(
    @JvmField public val mapper: (T) -> Any?,
    @JvmField public val binder: Binder,
    @JvmField public val controller: SignUpOptionsControllerImpl
) : Observer<T> {

    public override fun onChanged(value: T) {
        val output = mapper(value)
        if (output != null) {
            // A null mapping sends nothing. A non-Output result fails the cast.
            binder.sendOutput(output as SignUpOptionsController.Output, OutputForwarder4(controller))
        }
    }
}
