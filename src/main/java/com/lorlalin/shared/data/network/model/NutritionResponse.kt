/*
 * Holds one nutrition fact read from JSON by Gson, with every field nullable, and makes it
 * Parcelable so it can travel in a Bundle or Intent. writeToParcel and CREATOR work as a pair.
 * writeToParcel emits the fields in a fixed order and puts a presence flag before each nullable
 * number. createFromParcel reads them back in that same order.
 */
package com.lorlalin.shared.data.network.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class NutritionResponse(
        @field:SerializedName("Id") val id: Int?,
        @field:SerializedName("DecimalAmount") val decimalAmount: Double?,
        @field:SerializedName("PercentageAmount") val percentageAmount: Double?,
        @field:SerializedName("IntegerAmount") val integerAmount: Int?,
        @field:SerializedName("Name") val name: String?,
        @field:SerializedName("Label") val label: String?,
        @field:SerializedName("NutritionTypeName") val nutritionTypeName: String?,
        @field:SerializedName("UnitOfMeasureTypeName") val unitOfMeasureTypeName: String?,
        @field:SerializedName("DisplayedOn") val displayedOn: String?,
        @field:SerializedName("ParentNutritionFactId") val parentId: Int?
) : Parcelable {
    /**
     * The no-argument constructor sets id to 0 rather than null and leaves every other field null.
     */
    constructor(
    ) : this(
            0,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null
    )

    override fun describeContents(): Int = 0

    /**
     * Each nullable Int or Double is written as a flag Int followed by the value. For example, id
     * 5 becomes 1, 5, and a null id becomes just 0. Strings go through writeString, which records
     * null by itself. Adding or reordering a field here needs the same change in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            id?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
            decimalAmount?.let {
                writeInt(1)
                writeDouble(it)
            } ?: writeInt(0)
            percentageAmount?.let {
                writeInt(1)
                writeDouble(it)
            } ?: writeInt(0)
            integerAmount?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
            writeString(name)
            writeString(label)
            writeString(nutritionTypeName)
            writeString(unitOfMeasureTypeName)
            writeString(displayedOn)
            parentId?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NutritionResponse> {
            override fun createFromParcel(parcel: Parcel): NutritionResponse {
                // Kotlin evaluates named arguments in the order written here, so these reads
                // follow the write order. Each flag read decides whether a second read for the
                // value follows.
                return NutritionResponse(
                        id = if (parcel.readInt() == 0) null else parcel.readInt(),
                        decimalAmount = if (parcel.readInt() == 0) null else parcel.readDouble(),
                        percentageAmount = if (parcel.readInt() == 0) null else parcel.readDouble(),
                        integerAmount = if (parcel.readInt() == 0) null else parcel.readInt(),
                        name = parcel.readString(),
                        label = parcel.readString(),
                        nutritionTypeName = parcel.readString(),
                        unitOfMeasureTypeName = parcel.readString(),
                        displayedOn = parcel.readString(),
                        parentId = if (parcel.readInt() == 0) null else parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<NutritionResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
