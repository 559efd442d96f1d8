/*
 * Renders each new ReceiptFeature.State on the dispute view by wrapping only its disputeViewState
 * in a DisputeModel.
 */
package com.lorlalin.shared.features.checkout.receipt

import androidx.lifecycle.Observer

/**
 * Observer for receipt detail flows.
 */
internal class ReceiptDetailObserver(private val view: DisputeContract) : Observer<ReceiptFeature.State> {

    override fun onChanged(state: ReceiptFeature.State) {
        view.render(DisputeContract.DisputeModel(state.disputeViewState))
    }
}
