/*
 * Carries one priced variant of an item, read from JSON by Gson and moved through a Parcel. Each
 * nullable number is written as a 1/0 presence flag followed by the value, and the option groups
 * as a flag, a count and each group's own parcel data. createFromParcel reads the same sequence
 * back and rebuilds the object through the primary constructor.
 */
package com.lorlalin.shared.data.network.model

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PriceResponse(
    @SerializedName("Id")
    val id: Int? = null,
    @SerializedName("Size")
    val size: String? = null,
    @SerializedName("Amount")
    val amount: Double? = null,
    @SerializedName("CalCount")
    val calCount: Int? = null,
    @SerializedName("PointsAmount")
    val pointsAmount: Int? = null,
    @SerializedName("Options")
    val optionGroups: List<ReferenceOptionGroupsResponse>? = emptyList(),
    @SerializedName("EligibleForMealPlanFlag")
    val isEligibleForMealPlanFlag: Boolean = false,
    @SerializedName("ImageUrl")
    val imageUrl: String? = null,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // Example: id = 7 writes 1 then 7, while id = null writes just 0, so the reader skips the
        // value read.
        if (id == null) writeInt(0) else {
            writeInt(1)
            writeInt(id)
        }
        writeString(size)
        if (amount == null) writeInt(0) else {
            writeInt(1)
            writeDouble(amount)
        }
        if (calCount == null) writeInt(0) else {
            writeInt(1)
            writeInt(calCount)
        }
        if (pointsAmount == null) writeInt(0) else {
            writeInt(1)
            writeInt(pointsAmount)
        }
        // A null list writes only 0, while an empty list writes 1 and a count of 0, so the reader
        // gets back null or an empty list as it was.
        if (optionGroups == null) writeInt(0) else {
            writeInt(1)
            writeInt(optionGroups.size)
            for (optionGroup in optionGroups) {
                optionGroup.writeToParcel(dest, flags)
            }
        }
        writeInt(if (isEligibleForMealPlanFlag) 1 else 0)
        writeString(imageUrl)
    }

    companion object CREATOR : Parcelable.Creator<PriceResponse> {
        override fun createFromParcel(parcel: Parcel): PriceResponse = with(parcel) {
            val id = if (readInt() == 0) null else readInt()
            val size = readString()
            val amount = if (readInt() == 0) null else readDouble()
            val calCount = if (readInt() == 0) null else readInt()
            val pointsAmount = if (readInt() == 0) null else readInt()
            // parcelableCreator looks up the CREATOR of ReferenceOptionGroupsResponse, and each
            // group consumes its own slots before the next one starts.
            val optionGroups = if (readInt() == 0) null else mutableListOf<ReferenceOptionGroupsResponse>().apply {
                // The count is read once, when the range is built, before any group is read.
                for (i in 0 until readInt()) {
                    add(parcelableCreator<ReferenceOptionGroupsResponse>().createFromParcel(parcel))
                }
            }
            val isEligibleForMealPlanFlag = readInt() != 0
            val imageUrl = readString()
            PriceResponse(id, size, amount, calCount, pointsAmount, optionGroups, isEligibleForMealPlanFlag, imageUrl)
        }

        override fun newArray(size: Int): Array<PriceResponse?> = arrayOfNulls(size)
    }
}
