/*
 * Represents an image either as a drawable resource ID or as a Uri. Each variant writes and reads
 * its single value through its own Parcel CREATOR.
 */
package com.lorlalin.shared.data.ui

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes

sealed class ImageResource: Parcelable {

    /**
     * Stores a drawable resource ID, and the Parcel holds just this one int.
     */
    data class DrawableIdResource(
        @DrawableRes val resId: Int
    ): ImageResource() {
        @SuppressLint("ParcelClassLoader")
        @Suppress("UNCHECKED_CAST")
        constructor(parcelIn: Parcel) : this(parcelIn.readInt())

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(resId)
        }

        companion object CREATOR : Parcelable.Creator<DrawableIdResource> {
            override fun createFromParcel(parcel: Parcel): DrawableIdResource {
                return DrawableIdResource(parcel)
            }

            override fun newArray(size: Int): Array<DrawableIdResource?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class UriResource(
        val uri: Uri
    ): ImageResource() {
        @SuppressLint("ParcelClassLoader")
        @Suppress("UNCHECKED_CAST")
        constructor(parcelIn: Parcel) : this(parcelIn.readParcelable(
            UriResource::class.java.classLoader
        ) as Uri)

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // writeParcelable records the Uri's class name along with its data, which
            // readParcelable in the Parcel constructor needs in order to find the matching
            // creator.
            parcel.writeParcelable(uri, flags)
        }

        companion object CREATOR : Parcelable.Creator<UriResource> {
            override fun createFromParcel(parcel: Parcel): UriResource {
                return UriResource(parcel)
            }

            override fun newArray(size: Int): Array<UriResource?> {
                return arrayOfNulls(size)
            }
        }
    }
}
