/*
 * Defines the receipt screen's one-off events; closing is the only one.
 */
package com.lorlalin.shared.features.check_in.receipt

sealed class ReceiptEvent {
    object Close : ReceiptEvent()
}
