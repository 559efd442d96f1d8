/*
 * Maps each observed value to a send gift view model and has the binder render it into the view.
 */
package com.lorlalin.shared.features.giftcard

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.giftcard.view.SendGiftView
import app.wiring.Binder

internal class SendGiftViewObserver<T>(
    private val function: (T) -> SendGiftView.SendGiftModel?,
    private val binder: Binder,
    private val view: SendGiftView
) : Observer<T> {
    override fun onChanged(t: T) {
        val value = function.invoke(t)
        // Rendering happens only when the function returns a model; null leaves the view
        // untouched.
        value?.let {
            binder.renderModel(it, view)
        }
    }
}
