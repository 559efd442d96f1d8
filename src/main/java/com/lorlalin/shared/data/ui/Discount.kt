/*
 * Holds a discount for the UI layer and lets it cross Android component boundaries as a
 * Parcelable. writeToParcel flattens the fields in a fixed order, and the CREATOR reads them back
 * in exactly that order, so the two methods must change together. Nullable scalars are written as
 * a 0/1 presence int ahead of the value. The item list is written as a count followed by each
 * DiscountItem's own parcel form, and the expire date goes as text. withType returns a copy that
 * differs only in its type.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.data.network.model.DiscountType
import org.joda.time.DateTime

/**
 * value defaults to 0.0 though it is nullable, so an omitted value parcels with presence flag 1,
 * while an explicit null parcels with flag 0.
 */
data class Discount(
    val id: Int? = null,
    val externalId: String? = null,
    val type: DiscountType? = null,
    val name: String = "",
    val description: String = "",
    val usedPromoCode: String? = null,
    val value: Double? = 0.0,
    val valueIsAmount: Boolean? = null,
    val pointsValue: Double? = null,
    val discountItems: List<DiscountItem> = listOf(),
    val imageUrl: String? = null,
    val isProcessed: Boolean? = null,
    val expireDate: DateTime? = null,
    val quantity: Int = 0
): Parcelable {

    /**
     * Passes every field positionally and swaps only type, so it acts like copy(type = type); a
     * new constructor field must be added here in the same slot.
     */
    fun withType(type: DiscountType): Discount {
        return Discount(
            id,
            externalId,
            type,
            name,
            description,
            usedPromoCode,
            value,
            valueIsAmount,
            pointsValue,
            discountItems,
            imageUrl,
            isProcessed,
            expireDate,
            quantity
        )
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable values are written as a presence flag (0/1) followed by the value
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(id)
        }
        parcel.writeString(externalId)

        if (type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The enum travels by name, so reordering DiscountType constants is harmless, but
            // renaming one makes valueOf throw on read.
            parcel.writeString(type.name)
        }
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeString(usedPromoCode)

        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(value)
        }
        if (valueIsAmount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // A non-null boolean costs two ints: false writes 1 then 0.
            parcel.writeInt(if (valueIsAmount) 1 else 0)
        }
        if (pointsValue == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(pointsValue)
        }

        // The count goes first so the reader knows how many DiscountItem records follow.
        parcel.writeInt(discountItems.size)
        for (item in discountItems) {
            item.writeToParcel(parcel, flags)
        }
        parcel.writeString(imageUrl)

        if (isProcessed == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isProcessed) 1 else 0)
        }
        // Null becomes an empty string here, which the reader maps back to null.
        parcel.writeString(expireDate?.toString() ?: "")
        parcel.writeInt(quantity)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Discount> {
        /**
         * Each read must mirror the matching write, or every later field is read from the wrong
         * bytes.
         */
        override fun createFromParcel(parcel: Parcel): Discount {
            val id = if (parcel.readInt() == 0) null else parcel.readInt()
            val externalId = parcel.readString()

            val type = if (parcel.readInt() == 0) null else DiscountType.valueOf(parcel.readString()!!)
            val name = parcel.readString()
            val description = parcel.readString()
            val usedPromoCode = parcel.readString()

            val value = if (parcel.readInt() == 0) null else parcel.readDouble()
            val valueIsAmount = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val pointsValue = if (parcel.readInt() == 0) null else parcel.readDouble()

            val count = parcel.readInt()
            val discountItems = ArrayList<DiscountItem>(count)
            for (i in 0 until count) {
                discountItems.add(DiscountItem.CREATOR.createFromParcel(parcel))
            }
            val imageUrl = parcel.readString()

            val isProcessed = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            // An empty or blank string stands for a missing expire date
            val expireDateString = parcel.readString()
            val expireDate = if (expireDateString.isNullOrBlank()) null else DateTime.parse(expireDateString)
            val quantity = parcel.readInt()

            // name and description are asserted non-null because the writer always sent them from
            // non-null fields.
            return Discount(
                id,
                externalId,
                type,
                name!!,
                description!!,
                usedPromoCode,
                value,
                valueIsAmount,
                pointsValue,
                discountItems,
                imageUrl,
                isProcessed,
                expireDate,
                quantity
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<Discount>(size)
    }
}
