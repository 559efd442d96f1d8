/*
 * Holds two boolean switches for the brand list screen and lets them travel in Android bundles
 * through Parcelable. The no-argument constructor sets both to false.
 */
package com.lorlalin.shared.features.brands

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.navigation.FlowData

data class BrandListFlowData(
        val required: Boolean,
        val proceedWithOrderFlow: Boolean
) : FlowData, Parcelable {
    constructor() : this(false, false)

    override fun describeContents(): Int = 0

    /**
     * Each flag is written as an int (1 or 0), and createFromParcel reads them back in the same
     * order, so changing the order on one side alone would swap the flags.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (required) 1 else 0)
        out.writeInt(if (proceedWithOrderFlow) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BrandListFlowData> {
            override fun createFromParcel(parcel: Parcel): BrandListFlowData = BrandListFlowData(
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
            )

            override fun newArray(size: Int): Array<BrandListFlowData?> = arrayOfNulls(size)
        }
    }
}
