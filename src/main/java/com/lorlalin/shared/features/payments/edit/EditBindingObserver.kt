/*
 * Maps each observed value through store to an effect. Only a non-null result is sent by renderer
 * to the controller's effect handler.
 */
package com.lorlalin.shared.features.payments.edit

import androidx.lifecycle.Observer
import app.wiring.Binder

internal class EditBindingObserver<T>(
    private val store: (T?) -> EditPaymentMethodEffect?,
    private val renderer: Binder,
    private val binding: EditPaymentMethodControllerImpl
) : Observer<T> {

    override fun onChanged(t: T) {
        store(t)?.let { output ->
            renderer.sendOutput(output, binding.controller.getEffectHandler())
        }
    }
}
