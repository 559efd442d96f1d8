/*
 * Carries one plan's settings across Android component boundaries by writing each field to a
 * Parcel and rebuilding it in PlanCreator. Writer and reader share one fixed field order, and
 * nullable fields get a leading presence int so null survives the trip. planType and isMeals are
 * derived from the raw type string.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.data.network.model.PlanType
import com.lorlalin.shared.data.network.model.StackableType

data class Plan(@JvmField val id: String?,
                         @JvmField val name: String = "",
                         @JvmField val taxExempt: Boolean? = false,
                         @JvmField val type: String? = null,
                         @JvmField val requireRecalculateFlag: Boolean = false,
                         @JvmField val externalPlanId: String? = null,
                         @JvmField val programId: Int? = null,
                         @JvmField val stackableType: StackableType? = null) : Parcelable {
    /**
     * Computed on every construction, including copy and parcel rebuild, by exact match against
     * enum constant names. It is null when type is null or matches none, and it is left out of
     * equals and hashCode.
     */
    @JvmField
    val planType: PlanType? = PlanType.values().find { it.name.equals(type) }

    /**
     * Case-sensitive, and false when type is null.
     */
    val isMeals: Boolean
        get() = "Meals".equals(type)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.id)
        out.writeString(this.name)
        // Presence flag first: null writes 0; false writes 1, 0; true writes 1, 1.
        if(this.taxExempt == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (this.taxExempt) 1 else 0)
        }
        out.writeString(this.type)
        out.writeInt((if (this.requireRecalculateFlag) 1 else 0))
        out.writeString(this.externalPlanId)
        if(this.programId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // For example, programId 42 writes 1 then 42.
            out.writeInt(this.programId)
        }
        if(this.stackableType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // Stored by constant name so valueOf can restore it on read.
            out.writeString(this.stackableType.name)
        }
    }

    internal companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Plan> = PlanCreator()
    }

    class PlanCreator: Parcelable.Creator<Plan> {
        override fun createFromParcel(parcel: Parcel): Plan {
            // Kotlin evaluates these arguments left to right, so the reads happen in exactly the
            // order writeToParcel wrote them. Each presence int decides whether the next value is
            // read at all.
            return Plan(
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else StackableType.valueOf(parcel.readString()))
        }

        override fun newArray(size: Int): Array<out Plan?> {
            return arrayOfNulls(size)
        }
    }


}
