package com.lorlalin.shared.features.scan_and_pay.add_money

import android.view.View

/**
 * The add-money toolbar's navigation click: it cancels (kind 9 of payments/PaymentsClickListener, moved here).
 */
class AddMoneyClickListener(
    val owner: AddMoneyViewImpl
) : View.OnClickListener {
    override fun onClick(v: View) {
        owner.run {
            sendEvent(AddMoneyContract.AddMoneyEvent.CancelClickedEvent)
        }
    }
}
