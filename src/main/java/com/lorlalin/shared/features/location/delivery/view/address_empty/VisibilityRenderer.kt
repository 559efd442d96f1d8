/*
 * Shows or hides the empty view, but only on the first state or when isVisible differs from the
 * last state given.
 */
package com.lorlalin.shared.features.location.delivery.view.address_empty

import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setVisible
import app.viewmodel.StateRenderer

class VisibilityRenderer(
    private val emptyView: DeliveryAddressEmptyViewImpl,
) : StateRenderer<DeliveryAddressEmptyView.ViewState> {

    /**
     * Tracks only the states passed in, not the view's actual visibility.
     */
    private var lastVisible: Boolean? = null

    override fun render(state: DeliveryAddressEmptyView.ViewState) {
        val previous = lastVisible
        lastVisible = state.isVisible
        if (previous == null || state.isVisible != previous) {
            if (state.isVisible) emptyView.setVisible() else emptyView.setGone()
        }
    }
}
