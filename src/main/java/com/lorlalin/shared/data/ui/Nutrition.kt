/*
 * Holds one nutrient entry and moves it through an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order. Each nullable number is
 * preceded by an int flag, 0 for null and 1 for present, and the enum is sent as its constant
 * name.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable

data class Nutrition(
  val id: Int,
  val decimalAmount: Double?,
  val percentageAmount: Double?,
  val integerAmount: Int?,
  val name: String,
  val label: String,
  val nutritionTypeName: String,
  val unitOfMeasureTypeName: String,
  val displayedOn: DisplayedOn,
  val parentId: Int?
) : Parcelable {

    /**
     * No-argument constructor that fills every field with zero, null or an empty string, and uses
     * DisplayedOn.Table for placement.
     */
    constructor(): this(0, null, null, null, "", "", "", "", DisplayedOn.Table,
      null)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        // The flag comes before the value, so 2.5 writes 1 and then 2.5, while null writes only 0.
        // The reader checks the flag before it reads a double.
        if (decimalAmount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(decimalAmount)
        }
        if (percentageAmount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(percentageAmount)
        }
        if (integerAmount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(integerAmount)
        }
        dest.writeString(name)
        dest.writeString(label)
        dest.writeString(nutritionTypeName)
        dest.writeString(unitOfMeasureTypeName)
        // The enum is rebuilt with valueOf, so renaming a constant makes reading an older parcel
        // throw IllegalArgumentException.
        dest.writeString(displayedOn.name)
        if (parentId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(parentId!!)
        }
    }

    enum class DisplayedOn {
        Header, Table
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Nutrition> = object : Parcelable.Creator<Nutrition> {
            // Reads in the exact order writeToParcel wrote. The four strings are asserted non-null
            // with !!, so a null string throws here.
            override fun createFromParcel(source: Parcel): Nutrition = Nutrition(
                source.readInt(),
                if (source.readInt() == 0) null else source.readDouble(),
                if (source.readInt() == 0) null else source.readDouble(),
                if (source.readInt() == 0) null else source.readInt(),
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                DisplayedOn.valueOf(source.readString()!!),
                if (source.readInt() == 0) null else source.readInt()
            )

            override fun newArray(size: Int): Array<Nutrition?> = arrayOfNulls(size)
        }
    }
}
