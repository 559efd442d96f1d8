/*
 * Closed set of actions the receipt view emits; Dismiss is its sole case.
 */
package com.lorlalin.shared.features.scan_and_earn.receipt

sealed class ReceiptAction {
    object Dismiss : ReceiptAction()
}
