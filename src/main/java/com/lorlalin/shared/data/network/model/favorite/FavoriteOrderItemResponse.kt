/*
 * Holds one favorite order item mapped by Gson from the SerializedName keys, and moves it between
 * Android components as a Parcel written and read by hand. writeToParcel writes the fields in a
 * fixed order and hands the menu item and brand to their own writers. CREATOR reads them back in
 * that same order. The nullable brand is preceded by a presence flag so the reader knows whether
 * brand data follows.
 */
package com.lorlalin.shared.data.network.model.favorite

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.data.network.model.CompanyBrandResponse
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.google.gson.annotations.SerializedName

data class FavoriteOrderItemResponse(
        @SerializedName("Id") val id: Int,
        @SerializedName("CreatedDateTime") private val createdDateTime: String,
        @SerializedName("MenuItem") val menuItem: OrderMenuItemResponse,
        @SerializedName("RestaurantId") val restaurantId: Int,
        @SerializedName("RestaurantName") val restaurantName: String?,
        @SerializedName("CompanyBrand") val brand: CompanyBrandResponse?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(createdDateTime)
        menuItem.writeToParcel(out, flags)
        out.writeInt(restaurantId)
        out.writeString(restaurantName)
        // Flag 0 means no brand data follows; 1 means the brand's own parcel data comes next.
        if (brand == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            brand.writeToParcel(out, flags)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<FavoriteOrderItemResponse> = object : Parcelable.Creator<FavoriteOrderItemResponse> {
            override fun createFromParcel(parcel: Parcel): FavoriteOrderItemResponse {

                // Reads must match writeToParcel exactly in order and type, because reordering
                // either side shifts every later field.
                return with(parcel) {
                    FavoriteOrderItemResponse(
                            readInt(),
                            readString()!!,
                            parcelableCreator<OrderMenuItemResponse>().createFromParcel(parcel),
                            readInt(),
                            readString(),
                            if (readInt() == 0) null else CompanyBrandResponse.CREATOR.createFromParcel(parcel)
                    )
                }
            }

            override fun newArray(size: Int): Array<FavoriteOrderItemResponse?> = arrayOfNulls(size)
        }
    }
}
