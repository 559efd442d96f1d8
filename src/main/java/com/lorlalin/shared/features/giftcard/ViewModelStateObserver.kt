/*
 * Maps each observed value to a gift card event and has the binder dispatch it to the controller's
 * view model.
 */
package com.lorlalin.shared.features.giftcard

import androidx.lifecycle.Observer
import app.wiring.Binder

internal class ViewModelStateObserver<T>(
    private val function: (T) -> GiftCardContract.GiftCardEvent?,
    private val binder: Binder,
    private val controller: SendGiftCardControllerImpl
) : Observer<T> {
    override fun onChanged(t: T) {
        val value = function.invoke(t)
        // The view model is read from the controller on each change, and null events are skipped.
        value?.let {
            binder.dispatchEvent(it, controller.viewModel)
        }
    }
}
