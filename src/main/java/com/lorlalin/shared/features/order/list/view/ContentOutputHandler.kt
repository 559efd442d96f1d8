/*
 * Adapts the output events of a no-content view to a plain click listener.
 */
package com.lorlalin.shared.features.order.list.view

import com.lorlalin.shared.features.content.NoContentView

internal class ContentOutputHandler(
    private val clickListener: () -> Unit,
) : (NoContentView.NoContentOutput) -> Unit {
    override fun invoke(output: NoContentView.NoContentOutput): Unit {
        // Only the button-click output reaches the listener; every other output is ignored.
        if (output == NoContentView.NoContentOutput.ButtonClicked) {
            clickListener.invoke()
        }
        return Unit
    }
}
