package com.lorlalin.shared.features.registration.signup_options

import androidx.lifecycle.Observer
import app.wiring.Binder

public class ModelObserver<T>(
    @JvmField public val mapper: (T) -> Any?,
    @JvmField public val binder: Binder,
    @JvmField public val navigator: SignUpOptionsView
) : Observer<T> {

    /**
     * A null mapping sends nothing; otherwise the value must be a SignUpOptionsView.Input
     * and goes to navigator.
     */
    public override fun onChanged(value: T) {
        val input = mapper(value)
        if (input != null) {
            binder.renderModel(input as SignUpOptionsView.Model, navigator)
        }
    }
}
