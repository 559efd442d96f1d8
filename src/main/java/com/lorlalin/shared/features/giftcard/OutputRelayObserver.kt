/*
 * Relays each observed value, once mapped to a send gift output, to the navigator's output handler
 * through the binder.
 */
package com.lorlalin.shared.features.giftcard

import androidx.lifecycle.Observer
import app.wiring.Binder

internal class OutputRelayObserver<T>(
    private val function: (T) -> SendGiftOutput?,
    private val binder: Binder,
    private val controller: SendGiftCardControllerImpl
) : Observer<T> {

    override fun onChanged(t: T) {
        val output = function.invoke(t)
        output?.let {
            // The sender is taken fresh from the navigator each time, and a null output sends
            // nothing.
            val sender = controller.navigator.outputHandler()
            binder.sendOutput(it, sender)
        }
    }
}
