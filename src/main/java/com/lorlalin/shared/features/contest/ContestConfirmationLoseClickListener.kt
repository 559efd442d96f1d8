/*
 * On each click, calls E on the button, then sends the Default event through the view's
 * contentRelay, in that order.
 */
package com.lorlalin.shared.features.contest

import android.view.View
import android.widget.Button
import kotlinx.coroutines.channels.E

internal class ContestConfirmationLoseClickListener (
    private val button: Button,
    private val view: ContestConfirmationLoseViewImpl
) : View.OnClickListener{
    override fun onClick(v: View?) {
        with(view) {
            button.E()
            contentRelay.send(ContestConfirmationLoseEvent.Default)
        }
    }
}
