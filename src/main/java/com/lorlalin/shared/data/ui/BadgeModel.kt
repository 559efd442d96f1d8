/*
 * Describes a badge with an optional id, names and per-language labels, parcelled by hand. The
 * nullable id and localization are each preceded by a 0/1 presence flag. The map goes out as its
 * size followed by language-name and label pairs, and is read back into a LinkedHashMap so the
 * written order is kept.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.data.network.model.Language

data class BadgeModel(
    val id: Int?,
    val name: String?,
    val label: String?,
    val localization: Map<Language, BadgeLocalizationModel>?
) : Parcelable {

    /**
     * Not a constructor property, so it is not written to the parcel and plays no part in equals,
     * hashCode or copy.
     */
    var namedImage: Pair<String, ImageResource>? = null

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            if (id == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(id)
            }

            writeString(name)

            writeString(label)

            if (localization == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(localization.size)
                for ((key, value) in localization) {
                    writeString(key.name)
                    value.writeToParcel(this, flags)
                }
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<BadgeModel> {
        override fun createFromParcel(parcel: Parcel): BadgeModel {
            return BadgeModel(
                if (parcel.readInt() == 0) null else parcel.readInt(),

                parcel.readString(),

                parcel.readString(),

                if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    val map = LinkedHashMap<Language, BadgeLocalizationModel>(size)
                    repeat(size) {
                        // Keys travel as enum names and are restored with valueOf, and each label
                        // is read straight after its key by the label's own creator.
                        map[Language.valueOf(parcel.readString()!!)] =
                            BadgeLocalizationModel.CREATOR.createFromParcel(parcel)
                    }
                    map
                },
            )
        }

        override fun newArray(size: Int): Array<BadgeModel?> = arrayOfNulls(size)
    }
}
