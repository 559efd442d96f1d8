/*
 * Holds the receipt view's events; closing is the only one.
 */
package com.lorlalin.shared.features.scan_and_pay.add_money.receipt

@Suppress("unused")
sealed class AddMoneyReceiptEvent {
    object CloseClickedEvent : AddMoneyReceiptEvent()
}
