/*
 * Carries the auto-reload receipt details between screens as a Parcelable flow payload.
 * writeToParcel and FlowDataCreator.createFromParcel must use the same field order, because the
 * parcel is read back in sequence. The three money amounts use Amount.MoneyAmount's own parceling.
 */
package com.lorlalin.shared.features.scan_and_pay.auto_reload.receipt

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.data.ui.Amount
import com.lorlalin.shared.navigation.FlowData

internal data class AutoReloadFlowData(
    val cardId: Int,
    val customerName: String,
    val autoReloadEnabled: Boolean,
    val autoReloadAmount: Amount.MoneyAmount,
    val balanceThreshold: Amount.MoneyAmount,
    val vaultId: Int,
    val imageUrl: String?,
    val lastUpdatedTimestamp: Long?,
    val amount: Amount.MoneyAmount
) : FlowData {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(cardId)
        out.writeString(customerName)
        // The boolean is stored as an int, and the reader treats any nonzero value as true.
        out.writeInt(if (autoReloadEnabled) 1 else 0)
        autoReloadAmount.writeToParcel(out, flags)
        balanceThreshold.writeToParcel(out, flags)
        out.writeInt(vaultId)
        out.writeString(imageUrl)
        // A presence flag comes before the optional timestamp: 0 means null and no long follows,
        // while 1 means a long follows, so a set timestamp takes an int plus a long.
        if (lastUpdatedTimestamp == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(lastUpdatedTimestamp)
        }
        amount.writeToParcel(out, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    internal class FlowDataCreator : Parcelable.Creator<AutoReloadFlowData> {
        override fun createFromParcel(parcel: Parcel): AutoReloadFlowData {
            return AutoReloadFlowData(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt() != 0,
                Amount.MoneyAmount.CREATOR.createFromParcel(parcel),
                Amount.MoneyAmount.CREATOR.createFromParcel(parcel),
                parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                Amount.MoneyAmount.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<AutoReloadFlowData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Android Parcelable mechanism looks
         * up by that name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AutoReloadFlowData> = FlowDataCreator()
    }
}
