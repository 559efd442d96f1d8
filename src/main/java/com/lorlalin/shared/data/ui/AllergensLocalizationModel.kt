/*
 * Wraps one localized allergen name as a Parcelable whose equality, hash and string all come from
 * that name. The parcel holds only that string.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable

class AllergensLocalizationModel(
    val name: String
) : Parcelable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AllergensLocalizationModel) return false

        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }

    override fun toString(): String {
        return "AllergensLocalizationModel(name=$name)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AllergensLocalizationModel> = AllergensLocalizationModelCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    class AllergensLocalizationModelCreator : Parcelable.Creator<AllergensLocalizationModel> {
        override fun createFromParcel(parcel: Parcel): AllergensLocalizationModel {
            // Reads exactly one string, so Allergens can read the next map entry straight after.
            // !! throws if the parcel holds null here, because name is non-null.
            return AllergensLocalizationModel(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<AllergensLocalizationModel?> {
            return arrayOfNulls(size)
        }
    }
}
