/*
 * Turns a compound button's checked change into a curbside-switch-clicked event carrying the new
 * checked state, dispatched on the layout when mode is 0; any other mode ignores the change.
 */
package com.lorlalin.shared.features.checkout.widget

import android.widget.CompoundButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorlalin.shared.features.checkout.LocationView.Event.CurbsideSwitchClickedEvent
import com.lorlalin.shared.features.communication_preference.CommunicationPreferenceViewImpl

/**
 * Mode 0 serves a [CheckoutLocationViewImpl], any other mode a [CommunicationPreferenceViewImpl].
 */
class CompoundCheckListener(private val layout: ConstraintLayout, private val mode: Int)
    : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(switch: CompoundButton, isChecked: Boolean) {
        when (mode) {
            0 -> {
                // The unchecked cast throws if a mode-0 listener was built with a different
                // layout.
                val checkoutView = layout as CheckoutLocationViewImpl
                checkoutView.dispatchEvent(CurbsideSwitchClickedEvent(isChecked))
            }
            else -> {}
        }
    }
}
