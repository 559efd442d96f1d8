/*
 * Maps each observed value to a gift card event and has the binder dispatch it to the controller's
 * view model.
 */
package com.lorlalin.shared.features.giftcard

import androidx.lifecycle.Observer
import app.wiring.Binder

internal class PaymentMethodObserver<T>(
    private val function: (T) -> GiftCardContract.GiftCardEvent?,
    private val binder: Binder,
    private val controller: SendGiftCardControllerImpl
) : Observer<T> {
    override fun onChanged(t: T) {
        val value = function.invoke(t)
        // Skipped when the function returns null, so nothing reaches the view model.
        value?.let {
            binder.dispatchEvent(it, controller.viewModel)
        }
    }
}
