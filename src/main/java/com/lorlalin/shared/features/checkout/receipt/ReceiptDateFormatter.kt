/*
 * Declares how a scheduled Joda DateTime becomes display text for the receipt.
 */
package com.lorlalin.shared.features.checkout.receipt

import org.joda.time.DateTime

interface ReceiptDateFormatter {
    fun formatDateTime(scheduled: DateTime): CharSequence
}
