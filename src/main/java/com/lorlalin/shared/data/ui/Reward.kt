/*
 * Parcels an earned reward: its identifiers, rule text, state flags, earned and expiry dates,
 * optional discount, currency, image and quantity. createFromParcel reads the fields back in
 * exactly the order writeToParcel emits them, so adding or reordering a field means changing both.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable
import util.AvailabilityUtil
import org.joda.time.DateTime

data class Reward(
    val externalId: String,
    val ruleName: String?,
    val ruleDescription: String?,
    val paused: Boolean,
    val usableNow: Boolean,
    val earnedDate: DateTime?,
    val expireDate: DateTime?,
    val discount: Discount?,
    val currencyCode: String?,
    val imageUrl: String?,
    val quantity: Int
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(externalId)
        parcel.writeString(ruleName)
        parcel.writeString(ruleDescription)
        // Booleans go out as 1 or 0, and the reader treats any nonzero int as true.
        parcel.writeInt(if (paused) 1 else 0)
        parcel.writeInt(if (usableNow) 1 else 0)
        // A missing date is still written as a string, so every reward puts the same number of
        // values ahead of the discount flag.
        parcel.writeString(earnedDate?.toString() ?: "")
        parcel.writeString(expireDate?.toString() ?: "")
        // The presence flag tells the reader whether a Discount encoding follows before the
        // currency string.
        if (discount == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            discount.writeToParcel(parcel, flags)
        }
        parcel.writeString(currencyCode)
        parcel.writeString(imageUrl)
        parcel.writeInt(quantity)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Reward> {
        override fun createFromParcel(parcel: Parcel): Reward {
            return Reward(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                AvailabilityUtil.readDateTime(parcel),
                AvailabilityUtil.readDateTime(parcel),
                if (parcel.readInt() == 0) null else Discount.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Reward?> {
            return arrayOfNulls(size)
        }
    }
}
