/*
 * Maps each observed value with mapper and, when the result is not null, sends it through binder
 * as a SignUpOptionsController.Output, with a new OutputForwarder3 built around controller.
 */
package com.lorlalin.shared.features.registration.signup_options

import androidx.lifecycle.Observer
import app.wiring.Binder

public class EffectObserver<T>(
    @JvmField public val mapper: (T) -> Any?,
    @JvmField public val binder: Binder,
    @JvmField public val controller: SignUpOptionsControllerImpl
) : Observer<T> {

    public override fun onChanged(value: T) {
        val output = mapper(value)
        if (output != null) {
            // The mapper must return an Output or null, because any other type fails this cast.
            binder.sendOutput(output as SignUpOptionsController.Output, OutputForwarder3(controller))
        }
    }
}
