/*
 * Lists the plan kinds and makes each constant Parcelable by writing only its name as a string.
 */
package com.lorlalin.shared.data.network.model

import android.os.Parcel
import android.os.Parcelable

enum class PlanType : Parcelable {
    Meals,
    DecliningBalance,
    IncliningBalance,
    Subsidy,
    Points,
    Offer;

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<PlanType> {
        /**
         * valueOf throws on a name with no matching constant, and !! throws if the string read is
         * null.
         */
        override fun createFromParcel(parcel: Parcel): PlanType = valueOf(parcel.readString()!!)

        override fun newArray(size: Int): Array<PlanType?> = arrayOfNulls(size)
    }
}
