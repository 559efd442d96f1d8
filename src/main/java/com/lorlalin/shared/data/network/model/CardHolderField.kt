/*
 * Describes one card-holder form field, with English and French labels, a type string and a
 * required flag, all read by Gson. Equality comes from the data class, while hashCode and toString
 * are written by hand. Parcelling writes the required flag first, and the creator must read the
 * fields back in that same order.
 */
package com.lorlalin.shared.data.network.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CardHolderField(
        /**
         * English label of the field
         */
        @SerializedName("TitleEn")
        val titleEn: String?,
        /**
         * French label of the field
         */
        @SerializedName("TitleFr")
        val titleFr: String?,
        @SerializedName("Type")
        private val type: String?,
        /**
         * Indicates if the field is required or not
         */
        @SerializedName("Required")
        val required: Boolean
) : Parcelable {

        /**
         * Builds an empty field: both labels and the type are null, and required is false.
         */
        constructor() : this(null, null, null, false)

        // The required flag comes first in hashing and in the string form
        override fun hashCode(): Int {
                // Example: with required true and all strings null, the result goes 1, 31, 961,
                // then 29791.
                var result = if (required) 1 else 0
                result = result * 31 + (titleEn?.hashCode() ?: 0)
                result = result * 31 + (titleFr?.hashCode() ?: 0)
                result = result * 31 + (type?.hashCode() ?: 0)
                return result
        }

        override fun toString(): String =
                "CardHolderField(required=$required, titleEn=$titleEn, titleFr=$titleFr, type=$type)"

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
                // The Boolean is written as an int, 1 for true and 0 for false.
                writeInt((if (required) 1 else 0))
                writeString(titleEn)
                writeString(titleFr)
                writeString(type)
        }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<CardHolderField> = CardHolderFieldCreator()
        }

        class CardHolderFieldCreator : Parcelable.Creator<CardHolderField> {
                override fun createFromParcel(source: Parcel): CardHolderField {
                        // Values are read in write order, then passed in the constructor's own
                        // parameter order, with required last.
                        val required = source.readInt() != 0
                        val titleEn = source.readString()
                        val titleFr = source.readString()
                        val type = source.readString()
                        return CardHolderField(titleEn, titleFr, type, required)
                }

                override fun newArray(size: Int): Array<CardHolderField?> =
                        arrayOfNulls<CardHolderField>(size)
        }
}
