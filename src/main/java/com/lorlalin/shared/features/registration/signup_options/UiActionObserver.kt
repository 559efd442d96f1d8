/*
 * Behaves the same as ActionObserver: a non-null mapped value is cast to
 * SignUpOptionsContract.UiAction and dispatched through binder to controller.viewModel.
 */
package com.lorlalin.shared.features.registration.signup_options

import androidx.lifecycle.Observer
import app.wiring.Binder

public class UiActionObserver<T>(
    @JvmField public val mapper: (T) -> Any?,
    @JvmField public val binder: Binder,
    @JvmField public val controller: SignUpOptionsControllerImpl
) : Observer<T> {

    public override fun onChanged(value: T) {
        val action = mapper(value)
        if (action != null) {
            // The mapper must yield a UiAction or null, because anything else fails this cast.
            binder.dispatchEvent(action as SignUpOptionsContract.UiAction, controller.viewModel)
        }
    }
}
