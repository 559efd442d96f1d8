/*
 * Pairs a string key with a string value, passes it through a Parcel, and offers MetaDataFinder to
 * read one entry of a list as a boolean.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable

data class MetaData(val key:String, val value:String) : Parcelable{
    /**
     * The !! makes reading throw if a null key or value was written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    object MetaDataFinder {
        fun findBooleanValue(key: String, metaDataList: List<MetaData>): Boolean {
            val metaData = metaDataList.firstOrNull { it.key == key }
            // The first entry with the key wins; a missing key gives null, and parseBoolean
            // returns true only for "true" in any case, so "yes" or null gives false.
            return java.lang.Boolean.parseBoolean(metaData?.value)
        }
    }


    companion object CREATOR : Parcelable.Creator<MetaData> {
        override fun createFromParcel(parcel: Parcel): MetaData = MetaData(parcel)

        override fun newArray(size: Int): Array<MetaData?> = arrayOfNulls(size)
    }
}
