/*
 * Carries one discount as decoded from JSON by Gson and lets it travel through Android Parcels.
 * Gson fills each field from the JSON key named in its SerializedName annotation. writeToParcel
 * and CREATOR.createFromParcel form a matching pair: the reader consumes values in exactly the
 * order the writer emits them, so adding, removing or reordering a field means changing both
 * together. Nullable numbers, booleans, the enum and the item list are each preceded by a presence
 * flag, while the strings are written directly.
 */
package com.lorlalin.shared.data.network.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so keys missing from the JSON can stay null. Only isStackable defaults
 * to false when it is left out of the constructor, yet a parcel whose flag for it is 0 still
 * restores it as null.
 */
data class DiscountResponse(
    @field:SerializedName("Id") val id: Int? = null,
    @field:SerializedName("ExternalId") val externalId: String? = null,
    @field:SerializedName("Type") val type: DiscountType? = null,
    @field:SerializedName("Name") val name: String? = null,
    @field:SerializedName("Description") val description: String? = null,
    @field:SerializedName("UsedPromoCode") val usedPromoCode: String? = null,
    @field:SerializedName("Value") val value: Double? = null,
    @field:SerializedName("ValueIsAmount") val valueIsAmount: Boolean? = null,
    @field:SerializedName("DiscountItems") val discountItems: List<DiscountItemResponse>? = null,
    @field:SerializedName("IsProcessed") val isProcessed: Boolean? = null,
    @field:SerializedName("IsStackable") val isStackable: Boolean? = false,
    @field:SerializedName("Qty") val quantity: Int? = null
) : Parcelable {
    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is the name the Android Parcelable
         * mechanism looks up to rebuild instances.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<DiscountResponse> =
            object : Parcelable.Creator<DiscountResponse> {
                // Each "if (readInt() == 0) null else ..." first consumes the presence flag and
                // only then reads the value, mirroring writeToParcel; for example, an id of 5
                // arrives as 1 then 5, and a null id arrives as a single 0.
                override fun createFromParcel(source: Parcel) = DiscountResponse(
                    id = if (source.readInt() == 0) null else source.readInt(),
                    externalId = source.readString(),
                    type = if (source.readInt() == 0) null else DiscountType.valueOf(source.readString()!!),
                    name = source.readString(),
                    description = source.readString(),
                    usedPromoCode = source.readString(),
                    value = if (source.readInt() == 0) null else source.readDouble(),
                    valueIsAmount = if (source.readInt() == 0) null else source.readInt() != 0,
                    discountItems = if (source.readInt() == 0) {
                        null
                    } else {
                        // The list is rebuilt from a count followed by that many items, each read
                        // by DiscountItemResponse's own CREATOR, so its layout must match what
                        // item.writeToParcel produced.
                        val size = source.readInt()
                        val items = ArrayList<DiscountItemResponse>(size)
                        repeat(size) {
                            items.add(DiscountItemResponse.CREATOR.createFromParcel(source))
                        }
                        items
                    },
                    isProcessed = if (source.readInt() == 0) null else source.readInt() != 0,
                    isStackable = if (source.readInt() == 0) null else source.readInt() != 0,
                    quantity = if (source.readInt() == 0) null else source.readInt()
                )

                override fun newArray(size: Int): Array<DiscountResponse?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    // Nullable values are preceded by a presence flag (0 = null, 1 = present).
    override fun writeToParcel(parcel: Parcel, flags: Int) {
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
            // The enum travels as its constant name and is rebuilt with valueOf, which throws if
            // no constant has that name.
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
            // Booleans are stored as 1 or 0 after their flag, so a present false takes two ints: 1
            // then 0.
            parcel.writeInt(if (valueIsAmount) 1 else 0)
        }
        if (discountItems == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // For two items, this writes 1, then 2, then each item's own parcel data in list
            // order.
            parcel.writeInt(discountItems.size)
            for (item in discountItems) {
                item.writeToParcel(parcel, flags)
            }
        }
        if (isProcessed == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isProcessed) 1 else 0)
        }
        if (isStackable == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isStackable) 1 else 0)
        }
        if (quantity == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(quantity)
        }
    }
}
