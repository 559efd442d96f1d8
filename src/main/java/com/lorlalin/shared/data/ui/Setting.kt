/*
 * Carries a name and value pair through an Android Parcel or Java serialization, writing and
 * reading the two strings in the same order, name then value.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcelable.Creator

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class Setting(val name: String, val value: String) : Parcelable, Serializable {
    companion object {
        /**
         * The field must keep the exact name serialVersionUID for Java serialization to find it,
         * so the naming inspection is silenced.
         */
        @Suppress("ConstPropertyName")
        private const val serialVersionUID: Long = 458968
        @JvmField val CREATOR: Creator<Setting> = SettingCreator()
    }

    // Parcelable implementation
    class SettingCreator : Creator<Setting> {
        /**
         * Both strings are non-null when written by writeToParcel, so the !! checks fail only on a
         * parcel laid out some other way.
         */
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            Setting(
                name = readString()!!,
                value = readString()!!
            )
        }

        override fun newArray(size: Int): Array<Setting?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeString(name)
            writeString(value)
        }
    }
}
