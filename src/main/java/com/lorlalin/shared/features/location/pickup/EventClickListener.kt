/*
 * Click listener that forwards a dialog button press to the fragment's view model: kind 0 sends
 * RetryEvent and any other kind sends CloseEvent.
 */
package com.lorlalin.shared.features.location.pickup

import android.view.View

class EventClickListener(
    val fragment: LocationDetailsDialogFragment,
    val kind: Int
) : View.OnClickListener {

    /**
     * The clicked view is ignored, so kind alone decides which event is sent.
     */
    override fun onClick(view: View) {
        when(kind) {
            0 -> {
                fragment.viewModel.handleEvent(com.lorlalin.shared.features.location.pickup.LocationEvent.RetryEvent)
            }
            else -> {
                fragment.viewModel.handleEvent(com.lorlalin.shared.features.location.pickup.LocationEvent.CloseEvent)
            }
        }
    }
}
