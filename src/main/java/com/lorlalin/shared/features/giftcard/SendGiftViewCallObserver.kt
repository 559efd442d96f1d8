/*
 * Maps each observed value to a send gift view model and has the binder render it into the view.
 */
package com.lorlalin.shared.features.giftcard

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.giftcard.view.SendGiftView
import app.wiring.Binder

internal class SendGiftViewCallObserver<T>(
    private val function: (T) -> SendGiftView.SendGiftModel?,
    private val binder: Binder,
    private val view: SendGiftView
) : Observer<T> {
    override fun onChanged(t: T) {
        val value = function.invoke(t)
        // A null model skips rendering and leaves the view as it is.
        value?.let {
            binder.renderModel(it, view)
        }
    }
}
