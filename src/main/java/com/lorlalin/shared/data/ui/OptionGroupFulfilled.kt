/*
 * Carries a fully resolved option group across a Parcel. It holds the group's text fields, two
 * enums, its options, its quantity bounds and its metadata. The CREATOR companion hands
 * unparceling to the secondary constructor, which reads fields in the exact order writeToParcel
 * writes them. Enums travel as their names. Lists travel as a count followed by each element's
 * fields, written inline.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.data.network.model.Action
import com.lorlalin.shared.data.network.model.ModType

data class OptionGroupFulfilled constructor(
    val id: Int,
    val name: String,
    val description: String,
    val lastUpdatedDatetime: String,
    val modType: ModType,
    val action: Action,
    var options: List<Option>,
    val singleSelection: Boolean,
    val minQuantity: Int,
    val defaultQuantity: Int,
    val maxQuantity: Int,
    val metaData: List<MetaData>,
    val sequence: Int
) : Parcelable {

    val emptyText: String = ""

    companion object CREATOR : Parcelable.Creator<OptionGroupFulfilled> {
        /**
         * Delegates to the Parcel constructor, so all read logic lives in one place.
         */
        override fun createFromParcel(parcel: Parcel): OptionGroupFulfilled {
            return OptionGroupFulfilled(parcel)
        }

        override fun newArray(size: Int): Array<OptionGroupFulfilled?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Any change to field order here must be mirrored in writeToParcel, or every later read is
     * misaligned. A null string hits !! and throws NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        id = parcel.readInt(),
        name = parcel.readString()!!,
        description = parcel.readString()!!,
        lastUpdatedDatetime = parcel.readString()!!,
        modType = ModType.valueOf(parcel.readString()!!),
        action = Action.valueOf(parcel.readString()!!),
        // Size-prefixed list of options, each written without a null marker
        options = parcel.readInt().let { count ->
            ArrayList<Option>(count).apply {
                // Each option reads only its own fields. After count iterations the parcel
                // position sits on the singleSelection int.
                for (position in 0 until count) {
                    add(Option.CREATOR.createFromParcel(parcel))
                }
            }
        },
        singleSelection = parcel.readInt() != 0,
        minQuantity = parcel.readInt(),
        defaultQuantity = parcel.readInt(),
        maxQuantity = parcel.readInt(),
        metaData = parcel.readInt().let { count ->
            ArrayList<MetaData>(count).apply {
                for (position in 0 until count) {
                    add(MetaData.CREATOR.createFromParcel(parcel))
                }
            }
        },
        sequence = parcel.readInt()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeString(lastUpdatedDatetime)
        // ModType is stored by name. An unknown name on read makes valueOf throw
        // IllegalArgumentException.
        parcel.writeString(modType.name)
        parcel.writeString(action.name)
        // The count comes first. For example, two options write 2 and then both options' fields,
        // and the reader loops twice.
        parcel.writeInt(options.size)
        options.forEach { it.writeToParcel(parcel, flags) }
        // The boolean is stored as 1 or 0. The reader treats any nonzero int as true.
        parcel.writeInt(if (singleSelection) 1 else 0)
        parcel.writeInt(minQuantity)
        parcel.writeInt(defaultQuantity)
        parcel.writeInt(maxQuantity)
        parcel.writeInt(metaData.size)
        metaData.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(sequence)
    }
}
