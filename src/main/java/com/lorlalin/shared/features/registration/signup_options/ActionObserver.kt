/*
 * Maps each observed value with mapper and, when the result is not null, dispatches it through
 * binder as a SignUpOptionsContract.UiAction to the controller's viewModel.
 */
package com.lorlalin.shared.features.registration.signup_options

import androidx.lifecycle.Observer
import app.wiring.Binder

public class ActionObserver<T>(
    @JvmField public val mapper: (T) -> Any?,
    @JvmField public val binder: Binder,
    @JvmField public val controller: SignUpOptionsControllerImpl
) : Observer<T> {

    public override fun onChanged(value: T) {
        val action = mapper(value)
        if (action != null) {
            // The mapper must return a UiAction or null, because any other type fails this cast.
            binder.dispatchEvent(action as SignUpOptionsContract.UiAction, controller.viewModel)
        }
    }
}
