/*
 * Carries a promotion trigger's id, threshold settings, punch-card progress and reward list across
 * Android parcels. writeToParcel and CREATOR.createFromParcel must handle the fields in the same
 * order. Each nullable Int is written as a 0 flag, or as a 1 flag followed by the value. Progress
 * and rewards also start with a presence flag.
 */
package com.lorlalin.shared.data.ui

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable

data class PromotionTrigger(
    val id: Int?,
    val thresholdType: String?,
    val step: Int?,
    val thresholdValue: Int?,
    val progress: PunchCardProgress?,
    val rewards: List<PromotionReward>?
) : Parcelable {

    /**
     * Builds an instance with every field null, which parcels as a 0 flag, a null string and four
     * more 0 flags.
     */
    constructor() : this(null, null, null, null, null, null)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For id = 5 this writes 1 then 5, while a null id writes only 0, which the reader turns
        // back into null.
        id.let {
            if (it == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }
        }
        parcel.writeString(thresholdType)
        step.let {
            if (it == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }
        }
        thresholdValue.let {
            if (it == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }
        }
        progress.let {
            if (it == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        // The list is written as a flag, its size and then each element, so an empty list writes 1
        // then 0 and reads back as an empty list, not null.
        rewards.let {
            if (it == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                for (v in it) {
                    v.writeToParcel(parcel, flags)
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PromotionTrigger> {
        override fun createFromParcel(parcel: Parcel): PromotionTrigger {
            // Arguments are evaluated left to right, so their order here must mirror the write
            // order exactly.
            return PromotionTrigger(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else PunchCardProgress.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else arrayListOf<PromotionReward>().apply {
                    repeat(parcel.readInt()){add(parcelableCreator<PromotionReward>().createFromParcel(parcel))}
                }
            )
        }

        override fun newArray(size: Int): Array<PromotionTrigger?> {
            return arrayOfNulls(size)
        }
    }
}
