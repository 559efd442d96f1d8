/*
 * Turns every click on the attached view into an OnScanClicked event, sent through the view
 * implementation.
 */
package com.lorlalin.shared.features.scan_and_pay.transfer_money

import android.view.View

class TransferMoneyClickListener(private val viewImpl: TransferMoneyViewImpl) : View.OnClickListener {

    override fun onClick(view: View) {
        viewImpl.sendEvent(TransferMoneyView.TransferMoneyViewEvent.OnScanClicked)
    }
}
