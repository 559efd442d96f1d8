/*
 * Events from the receipt view, where a close tap is the only one.
 */
package com.lorlalin.shared.features.scan_and_pay.auto_reload.receipt

internal sealed class ReceiptEvent {
    object CloseClick : ReceiptEvent()
}
