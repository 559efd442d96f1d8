/*
 * Defines the single event the receipt view emits, a close request.
 */
package com.lorlalin.shared.features.scan_and_pay.transfer_money.receipt

internal sealed class ReceiptViewEvent {
    object Close : ReceiptViewEvent()
}
