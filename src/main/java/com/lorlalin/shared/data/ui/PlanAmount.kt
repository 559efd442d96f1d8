/*
 * Pairs a plan id and name with two amounts and moves them through a Parcel as two strings then
 * two doubles. PlanAmountCreator reads them back in that same order.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable

data class PlanAmount(@JvmField val planId: String,
                               @JvmField val name: String,
                               @JvmField val amount: Double,
                               @JvmField val balance: Double) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.planId)
        out.writeString(this.name)
        // The doubles follow both strings, and the creator depends on this order.
        out.writeDouble(this.amount)
        out.writeDouble(this.balance)
    }

    class PlanAmountCreator : Parcelable.Creator<PlanAmount> {
        override fun createFromParcel(parcel: Parcel): PlanAmount {
            // Arguments are read left to right, matching the write order exactly.
            return PlanAmount(parcel.readString(), parcel.readString(),
                    parcel.readDouble(), parcel.readDouble())
        }

        override fun newArray(size: Int): Array<out PlanAmount?> {
            return arrayOfNulls<PlanAmount>(size)
        }
    }

    internal companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlanAmount> = PlanAmountCreator()
    }
}
