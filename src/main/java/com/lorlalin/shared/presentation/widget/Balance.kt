package com.lorlalin.shared.presentation.widget

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The balance is held as display text, not as a number.
 */
@Parcelize
data class Balance(val title: String, val balance: String, val balanceType: BalanceType) : Parcelable {
    /** The row label PaymentMethodInfoView shows: the title. */
    val label: String get() = title
}
