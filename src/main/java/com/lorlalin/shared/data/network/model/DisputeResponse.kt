/*
 * Holds one dispute record decoded by Gson and carried in Android Parcels. writeToParcel writes
 * four optional ids, each as a presence flag followed by the value, then two strings.
 * CREATOR.createFromParcel reads them back in the same order, so the two must change together.
 * withOrderMenuItemId returns an altered copy, since every field is a val.
 */
package com.lorlalin.shared.data.network.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DisputeResponse(
    @field:SerializedName("Id") val id: Int? = null,
    @field:SerializedName("CustomerId") val customerId: Int?  = null,
    @field:SerializedName("TableOrderId") val tableOrderId: Int?  = null,
    @field:SerializedName("OrderMenuItemId") val orderMenuItemId: Int?  = null,
    @field:SerializedName("Reason") val reason: String?  = null,
    @field:SerializedName("CancelDatetime") val cancelDatetime: String? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DisputeResponse> {
            // Each id reads its flag before its value; for example, a null tableOrderId followed
            // by an orderMenuItemId of 7 is read as 0, then 1, 7.
            override fun createFromParcel(parcel: Parcel): DisputeResponse {
                return DisputeResponse(
                    id = if (parcel.readInt() == 0) null else parcel.readInt(),
                    customerId = if (parcel.readInt() == 0) null else parcel.readInt(),
                    tableOrderId = if (parcel.readInt() == 0) null else parcel.readInt(),
                    orderMenuItemId = if (parcel.readInt() == 0) null else parcel.readInt(),
                    reason = parcel.readString(),
                    cancelDatetime = parcel.readString()
                     )
            }

            override fun newArray(size: Int): Array<DisputeResponse?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Because it is an extension declared inside the companion, Kotlin callers can use it only
         * where the companion's members are in scope or imported. JvmStatic also exposes it to
         * Java as a static method that takes the response as its first argument.
         */
        @JvmStatic
        fun DisputeResponse.withOrderMenuItemId(itemId: Int?): DisputeResponse {
            return this.copy(orderMenuItemId = itemId)
        }
    }
    override fun describeContents(): Int = 0

    // Nullable values are preceded by a presence flag (0 = null, 1 = present).
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(id)
        }
        if (customerId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(customerId)
        }
        if (tableOrderId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(tableOrderId)
        }
        if (orderMenuItemId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(orderMenuItemId)
        }
        // Strings need no presence flag because writeString accepts null and readString returns
        // it.
        parcel.writeString(reason)
        parcel.writeString(cancelDatetime)
    }
}
