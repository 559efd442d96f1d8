/*
 * Carries what the add-money receipt needs across navigation: the customer name, the loaded and
 * total balances, and the card. Because it is Parcelable, it can travel in a fragment's arguments
 * Bundle, where the receipt fragment reads it back.
 */
package com.lorlalin.shared.features.scan_and_pay.add_money.receipt

import android.os.Parcelable
import com.lorlalin.shared.data.ui.Amount
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.navigation.FlowData
import kotlinx.parcelize.Parcelize

@Parcelize
data class AddMoneyReceiptFlowData(val customerName: String,
                              val loadedBalance: Amount.MoneyAmount,
                              val totalBalance: Amount.MoneyAmount,
                              val card: CustomerCard) : FlowData, Parcelable {

    // Keeps the customer name first in equality, hashing and parcel layout
    constructor(loadedBalance: Amount.MoneyAmount,
                totalBalance: Amount.MoneyAmount,
                card: CustomerCard,
                customerName: String) : this(customerName, loadedBalance, totalBalance, card)

    override fun toString() =
            "AddMoneyReceiptFlowData(customerName=$customerName, loadedBalance=$loadedBalance, totalBalance=$totalBalance, card=$card)"
}
