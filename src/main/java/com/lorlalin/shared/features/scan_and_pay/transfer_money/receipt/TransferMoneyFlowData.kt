/*
 * Carries the transfer receipt details between screens as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order: name, balance amount, image
 * URL, optional timestamp, then transfer amount. Nullable strings go straight through writeString,
 * but the nullable Long needs a presence flag before it.
 */
package com.lorlalin.shared.features.scan_and_pay.transfer_money.receipt

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.data.ui.Amount
import com.lorlalin.shared.navigation.FlowData

internal data class TransferMoneyFlowData(
    val customerName: String,
    val amount: Amount.MoneyAmount,
    val imageUrl: String?,
    val lastUpdatedTimestamp: Long?,
    val transferAmount: Amount.MoneyAmount,
) : FlowData {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(customerName)
            amount.writeToParcel(this, flags)
            writeString(imageUrl)
            // A nullable Long has no direct parcel form, so an int flag comes first: 0 means
            // absent, and 1 means a long follows.
            if (lastUpdatedTimestamp == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(lastUpdatedTimestamp)
            }
            transferAmount.writeToParcel(this, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<TransferMoneyFlowData> {
        override fun createFromParcel(parcel: Parcel): TransferMoneyFlowData {
            return parcel.run {
                TransferMoneyFlowData(
                    customerName = readString()!!,
                    amount = Amount.MoneyAmount.CREATOR.createFromParcel(this),
                    imageUrl = readString(),
                    lastUpdatedTimestamp = if (readInt() == 0) null else readLong(),
                    transferAmount = Amount.MoneyAmount.CREATOR.createFromParcel(this)
                )
            }
        }

        override fun newArray(size: Int): Array<TransferMoneyFlowData?> {
            return arrayOfNulls(size)
        }
    }
}
