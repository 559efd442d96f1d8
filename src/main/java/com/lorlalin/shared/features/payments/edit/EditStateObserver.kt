/*
 * Maps each observed value through store to a view Model. Only non-null results are rendered into
 * view by renderer.
 */
package com.lorlalin.shared.features.payments.edit

import androidx.lifecycle.Observer
import app.wiring.Binder

internal class EditStateObserver<T>(
    private val store: (T?) -> EditPaymentMethodView.Model?,
    private val renderer: Binder,
    private val view: EditPaymentMethodView
) : Observer<T> {

    override fun onChanged(value: T) {
        store(value)?.let { output -> renderer.renderModel(output, view) }
    }
}
