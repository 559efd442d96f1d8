/*
 * An allergy entry with an on/off value that can be written to an Android Parcel and is also
 * Java-serializable. The parcel order is allergyId, code, name, value as an int, imageUrl,
 * imageUrlAlternative, and createFromParcel reads back in that same order. copyWithValue returns a
 * copy with only the checked flag changed.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class AllergyPreference(
    val allergyId: Int = 0,
    val code: String = "",
    val name: String = "",
    val value: Boolean = false,
    val imageUrl: String? = null,

    val imageUrlAlternative: String? = null,
) : Parcelable, Serializable {
    companion object {
        @kotlin.jvm.JvmField
        val CREATOR: Parcelable.Creator<AllergyPreference> = object : Parcelable.Creator<AllergyPreference> {
            // Reads the fields in exactly the order writeToParcel writes them. The non-null
            // assertions on code and name hold for parcels this class wrote, since those fields
            // are non-null Strings.
            override fun createFromParcel(parcel: Parcel): AllergyPreference {
                return AllergyPreference(
                    allergyId = parcel.readInt(),
                    code = parcel.readString()!!,
                    name = parcel.readString()!!,
                    value = parcel.readInt() != 0,
                    imageUrl = parcel.readString(),
                    imageUrlAlternative = parcel.readString(),
                )
            }

            override fun newArray(size: Int): Array<AllergyPreference?> {
                return arrayOfNulls(size)
            }
        }

        //Change unique ID whenever the structure of a serializable class changes.
        private const val serialVersionUID: Long = 458971

        /**
         * The fields passed again all equal their current values, so only value changes; copy
         * keeps imageUrlAlternative too.
         */
        fun copyWithValue(
            preference: AllergyPreference,
            checked: Boolean
        ): AllergyPreference {
            return preference.copy(
                allergyId = preference.allergyId,
                value = checked,
                code = preference.code,
                name = preference.name,
                imageUrl = preference.imageUrl,
            )
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(allergyId)
        parcel.writeString(code)
        parcel.writeString(name)
        // Booleans go out as 1 or 0, and createFromParcel treats any non-zero int as true.
        parcel.writeInt(if (value) 1 else 0)
        parcel.writeString(imageUrl)
        parcel.writeString(imageUrlAlternative)
    }

    override fun describeContents(): Int {
        return 0
    }

}
