/*
 * Maps the no-content view's button click to the output that shows the add-payment flow; null
 * gives null.
 */
package com.lorlalin.shared.features.giftcard

import com.lorlalin.shared.features.content.NoContentView

object NonContentEventToOutputFunction : (NoContentView.NoContentOutput?) -> SendGiftOutput? {
    override fun invoke(output: NoContentView.NoContentOutput?) = when (output) {
        NoContentView.NoContentOutput.ButtonClicked -> SendGiftOutput.ShowAddPayment
        null -> null
    }
}
