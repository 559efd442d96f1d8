/*
 * Turns every click on the attached view into a RetryClickEvent sent through the owning
 * OrderReceiptViewImpl; the clicked view itself is not read.
 */
package com.lorlalin.shared.features.checkout.receipt

import android.view.View

/**
 * Click listener for receipt actions.
 */
internal class ReceiptClickListener(private val owner: OrderReceiptViewImpl) : View.OnClickListener {

    override fun onClick(view: View) {
        owner.sendEvent(ReceiptContract.ReceiptEvent.RetryClickEvent)
    }
}
