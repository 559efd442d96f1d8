/*
 * Maps each observed value to a send gift screen model and has the binder render it on the screen.
 */
package com.lorlalin.shared.features.giftcard

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.giftcard.view.SendGiftScreen
import app.wiring.Binder

internal class GiftCardPreviewObserver<T>(
    private val function: (T) -> SendGiftScreen.Model?,
    private val binder: Binder,
    private val screen: SendGiftScreen
) : Observer<T> {
    override fun onChanged(t: T) {
        val value = function.invoke(t)
        // A null model skips rendering, leaving the screen untouched.
        value?.let {
            binder.renderModel(it, screen)
        }
    }
}
