/*
 * Pairs an optional ItemType and an id with an optional DateTime and carries them through a
 * Parcel. The record is a flagged type name, then the id, then the time as text.
 */
package com.lorlalin.shared.data.ui

import org.joda.time.format.ISODateTimeFormat
import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.data.network.model.ItemType
import org.joda.time.DateTime

data class UnavailableItem(
    val itemType: ItemType? = null,
    val itemId: Int = -1,
    val suspendUtil: DateTime? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UnavailableItem> = UnavailableItemCreator()
    }

    // Parcelable implementation
    class UnavailableItemCreator : Parcelable.Creator<UnavailableItem> {
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            // The type travels as its enum name, so valueOf throws if the name matches no ItemType
            // constant.
            val itemTypeArg: ItemType? = if (readInt() == 0) null else ItemType.valueOf(readString()!!)
            val itemIdArg: Int = readInt()
            val suspendUtilString: String? = readString()
            // A blank string stands for no date
            val suspendUtilArg = if (suspendUtilString.isNullOrBlank()) null else org.joda.time.format.ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime((suspendUtilString))
            UnavailableItem(itemTypeArg, itemIdArg, suspendUtilArg)
        }

        override fun newArray(size: Int): Array<UnavailableItem?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (itemType == null) out.writeInt(0) else with (out) {
            writeInt(1)
            writeString(itemType.name)
        }
        out.writeInt(itemId)
        // Null is written as an empty string, and the reader turns that back into null. A DateTime
        // is written as its ISO 8601 toString and parsed with withOffsetParsed, so it comes back
        // with its offset instead of being converted to the default zone.
        val suspendUtilString = suspendUtil?.toString() ?: ""
        out.writeString(suspendUtilString)
    }
}
