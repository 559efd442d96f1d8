/*
 * Maps each observed value to a send gift output and has the binder send it to the navigator's
 * output handler.
 */
package com.lorlalin.shared.features.giftcard

import androidx.lifecycle.Observer
import app.wiring.Binder

internal class OutputDispatchObserver<T>(
    private val function: (T) -> SendGiftOutput?,
    private val binder: Binder,
    private val controller: SendGiftCardControllerImpl
) : Observer<T> {
    override fun onChanged(t: T) {
        val value = function.invoke(t)
        value?.let {
            // The handler is looked up on every change, not held, and only when there is an output
            // to send.
            val dispatcher = controller.navigator.outputHandler()
            binder.sendOutput(it, dispatcher)
        }
    }
}
