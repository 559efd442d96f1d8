/*
 * Maps each observed value to a gift picker model and has the binder render it into the picker.
 */
package com.lorlalin.shared.features.giftcard

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.giftcard.view.GiftPickerView
import app.wiring.Binder

internal class GiftCardFormObserver<T>(
    private val function: (T) -> GiftPickerView.Model?,
    private val binder: Binder,
    private val picker: GiftPickerView
) : Observer<T> {
    override fun onChanged(t: T) {
        val value = function.invoke(t)
        // A null model skips rendering, so the picker is left untouched.
        value?.let {
            binder.renderModel(it, picker)
        }
    }
}
