/*
 * Routes each dispute view event to the receipt controller: four of the five cases become
 * ReceiptFeature events on the owner's store, and one goes out as an effect.
 */
package com.lorlalin.shared.features.checkout.receipt

import androidx.lifecycle.Observer

/**
 * Observer for receipt event flows.
 */
internal class ReceiptEventObserver(private val owner: OrderReceiptControllerImpl) : Observer<DisputeContract.DisputeEvent> {

    override fun onChanged(event: DisputeContract.DisputeEvent) {
        // The pairings below are fixed: each DisputeEvent always sends the one store event or
        // effect named in its branch.
        when (event) {
            DisputeContract.DisputeEvent.DisputeDetailsOpened -> owner.store.handleEvent(ReceiptFeature.Event.OnCloseClickedEvent)
            DisputeContract.DisputeEvent.DisputeCancelled -> owner.store.handleEvent(ReceiptFeature.Event.OnBarcodeClickedEvent)
            DisputeContract.DisputeEvent.DisputeBackPressed -> owner.store.handleEvent(ReceiptFeature.Event.OnSubmitDisputeEvent)
            // Unlike the other branches, this one skips the store and passes ShowLoadingEffect
            // straight to the owner's eventMapper.
            DisputeContract.DisputeEvent.DisputeReportSubmitted -> owner.eventMapper(OrderReceiptRouter.ReceiptEffect.ShowLoadingEffect)
            DisputeContract.DisputeEvent.DisputeRetryRequested -> owner.store.handleEvent(ReceiptFeature.Event.OnRateAppDismissedEvent)
        }
    }
}
