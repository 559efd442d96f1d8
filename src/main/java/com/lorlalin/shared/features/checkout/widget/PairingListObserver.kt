/*
 * Renders the pairing list only when the state's pairings differ by equality from the last
 * rendered list: it shows the view if the list is non-empty and hands the list to the adapter for
 * a full refresh.
 */
package com.lorlalin.shared.features.checkout.widget

import com.lorlalin.shared.features.checkout.PairingContract.ViewState
import com.lorlalin.shared.features.checkout.PairingInfo
import com.lorlalin.shared.util.setVisibilityMaybeGone
import app.viewmodel.StateRenderer

class PairingListObserver(private val pairingListView: CheckoutPairingListViewImpl) :
    StateRenderer<ViewState> {

    private var pairings: List<PairingInfo>? = null

    override fun render(state: ViewState) {
        if (state.pairings != this.pairings) {
            this.pairings = state.pairings

            pairingListView.setVisibilityMaybeGone(state.pairings.isNotEmpty())
            pairingListView.pairingAdapter.apply {
                this.pairings = state.pairings
                notifyDataSetChanged()
            }
        }
    }
}
