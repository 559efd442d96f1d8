/*
 * Maps each observed value to a view input action and passes it straight to the view; null results
 * are dropped.
 */
package com.lorlalin.shared.features.giftcard

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.giftcard.view.SendGiftView

internal class SendGiftInputObserver<T>(private val function: (T) -> SendGiftView.InputAction?, private val view: SendGiftView) : Observer<T> {

    override fun onChanged(t: T) {
        function.invoke(t)?.let { view.input(it) }
    }

}
