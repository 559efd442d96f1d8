/*
 * Turns each observed value into a send gift output and passes it, through the binder, to the
 * navigator's output handler.
 */
package com.lorlalin.shared.features.giftcard

import androidx.lifecycle.Observer
import app.wiring.Binder

internal class OutputObserver<T>(
    private val function: (T) -> SendGiftOutput?,
    private val binder: Binder,
    private val controller: SendGiftCardControllerImpl
) : Observer<T> {
    override fun onChanged(t: T) {
        val value = function.invoke(t)
        value?.let {
            // Fetched per change, so whatever handler the navigator returns at that moment
            // receives the output.
            val dispatcher = controller.navigator.outputHandler()
            binder.sendOutput(it, dispatcher)
        }
    }
}
