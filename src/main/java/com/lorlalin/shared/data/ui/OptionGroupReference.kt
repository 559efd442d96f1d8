/*
 * References an option group by id, together with its mod type, quantity bounds, selection mode
 * and sequence. The reference can travel through a Parcel or through Java serialization.
 * writeToParcel and CREATOR.createFromParcel share one seven-field order. equals and hashCode both
 * cover all seven fields, so references with equal values behave as the same key in sets and maps.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.data.network.model.ModType
import java.io.Serializable

/**
 * When built with no arguments, groupId and maxQuantity default to -1, minQuantity to 0,
 * defaultQuantity to 1 and modType to FOOD.
 */
class OptionGroupReference(
    val groupId: Int = -1,
    val modType: ModType = ModType.FOOD,
    val minQuantity: Int = 0,
    val defaultQuantity: Int = 1,
    val maxQuantity: Int = -1,
    val singleSelection: Boolean = false,
    val sequence: Int = 0
) : Parcelable, Serializable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes seven values in a fixed order. modType goes as its enum name, and singleSelection
     * goes as 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.let {
            it.writeInt(groupId)
            it.writeString(modType.name)
            it.writeInt(minQuantity)
            it.writeInt(defaultQuantity)
            it.writeInt(maxQuantity)
            it.writeInt(if (singleSelection) 1 else 0)
            it.writeInt(sequence)
        }
    }

    companion object CREATOR : Parcelable.Creator<OptionGroupReference> {
        /**
         * A null ModType string fails with a NullPointerException from !!.
         */
        override fun createFromParcel(parcel: Parcel): OptionGroupReference {
            // Named arguments are evaluated in the order written, so the reads follow the write
            // order.
            return OptionGroupReference(
                groupId = parcel.readInt(),
                modType = ModType.valueOf(parcel.readString()!!),
                minQuantity = parcel.readInt(),
                defaultQuantity = parcel.readInt(),
                maxQuantity = parcel.readInt(),
                singleSelection = parcel.readInt() != 0,
                sequence = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<OptionGroupReference?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Checks the same seven fields that hashCode mixes, which keeps the equals/hashCode contract.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OptionGroupReference) return false

        if (groupId != other.groupId) return false
        if (modType != other.modType) return false
        if (minQuantity != other.minQuantity) return false
        if (defaultQuantity != other.defaultQuantity) return false
        if (maxQuantity != other.maxQuantity) return false
        if (singleSelection != other.singleSelection) return false
        if (sequence != other.sequence) return false

        return true
    }

    /**
     * Folds each field into the result with multiplier 31. The enum's hashCode is identity-based,
     * so the total can differ between runs but stays consistent within one.
     */
    override fun hashCode(): Int {
        var result = groupId
        result = 31 * result + modType.hashCode()
        result = 31 * result + minQuantity
        result = 31 * result + defaultQuantity
        result = 31 * result + maxQuantity
        // A true selection mode adds 1 and false adds 0.
        result = 31 * result + if (singleSelection) 1 else 0
        result = 31 * result + sequence
        return result
    }

    override fun toString(): String {
        return "OptionGroupReference(groupId=$groupId, modType=$modType, minQuantity=$minQuantity, defaultQuantity=$defaultQuantity, maxQuantity=$maxQuantity, singleSelection=$singleSelection, sequence=$sequence)"
    }
}
