/*
 * Holds the sold-out menu item, option and price id lists that Gson parses from the JSON keys
 * MenuItems, Options and Prices, and lets the object be passed between Android components as a
 * Parcelable. writeToParcel writes each list in field order as a presence flag, a size and its
 * elements. createFromParcel reads that same layout back in the same order, so the two methods
 * must always be changed together.
 */
package com.lorlalin.shared.data.network.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ItemsSoldOutResponse(
    @SerializedName("MenuItems") val menuItems: List<Int>?,
    @SerializedName("Options") val ingredients: List<Int>?,
    @SerializedName("Prices") val prices: List<Int>?
): Parcelable{

    /**
     * The no-argument constructor gives three empty lists rather than nulls, so parcelling it
     * writes flag 1 and size 0 for each list.
     */
    constructor() : this(
        emptyList(),
        emptyList(),
        emptyList()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null list becomes a single 0; otherwise a 1, the size and each element follow, so [4,
        // 7] writes 1, 2, 4, 7 and an empty list writes 1, 0.
        if (menuItems == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(menuItems.size)
            for (i in menuItems) {
                dest.writeInt(i)
            }
        }

        if (ingredients == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(ingredients.size)
            for (i in ingredients) {
                dest.writeInt(i)
            }
        }

        if (prices == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(prices.size)
            for (i in prices) {
                dest.writeInt(i)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<ItemsSoldOutResponse> {
        override fun createFromParcel(parcel: Parcel): ItemsSoldOutResponse {

            // Any flag other than 0 counts as present, and the size read next sets how many ints
            // are added; reading the three blocks in another order would shift every later value.
            val nullMenuItem: Boolean = parcel.readInt() == 0
            val menuItems: ArrayList<Int>? = if (nullMenuItem) {
                null
            } else {
                val menuArraySize = parcel.readInt()
                arrayListOf<Int>().apply {
                    repeat(menuArraySize) {
                        add(parcel.readInt())
                    }
                }
            }


            val nullIngredients: Boolean = parcel.readInt() == 0
            val ingredients: ArrayList<Int>? = if (nullIngredients) {
                null
            } else {
                val size = parcel.readInt()
                arrayListOf<Int>().apply {
                    repeat(size) {
                        add(parcel.readInt())
                    }
                }
            }

            val nullPrices: Boolean = parcel.readInt() == 0
            val prices: ArrayList<Int>? = if (nullPrices) {
                null
            } else {
                val size = parcel.readInt()
                arrayListOf<Int>().apply {
                    repeat(size) {
                        add(parcel.readInt())
                    }
                }
            }

            return ItemsSoldOutResponse(
                menuItems,
                ingredients,
                prices
            )
        }

        override fun newArray(size: Int): Array<ItemsSoldOutResponse?> {
            return arrayOfNulls(size)
        }
    }
}
