/*
 * Same mechanism as InputEventObserver: it maps each observed value to a FeatureEvent and
 * dispatches any non-null result to the binding's current store through the Binder.
 */
package com.lorlalin.shared.features.payments.edit

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.payments.edit.EditPaymentMethodFeature.FeatureEvent
import app.wiring.Binder

internal class StoreEventObserver<T>(
    private val mapper: (T?) -> FeatureEvent?,
    private val dispatcher: Binder,
    private val holder: EditPaymentMethodBinding
) : Observer<T> {

    override fun onChanged(value: T) {
        val event = mapper.invoke(value)
        if (event != null) {
            // A mapper returning null, for example on a null value, causes no dispatch at all.
            dispatcher.dispatchEvent(event, holder.store)
        }
    }
}
