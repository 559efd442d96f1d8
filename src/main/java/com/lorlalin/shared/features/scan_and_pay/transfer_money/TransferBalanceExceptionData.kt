/*
 * Immutable value pairing a Date with a message; equality and copy cover both fields.
 */
package com.lorlalin.shared.features.scan_and_pay.transfer_money

import java.util.Date

data class TransferBalanceExceptionData(val date: Date, val message: String)
