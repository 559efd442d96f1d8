/*
 * Holds one selectable option with its prices, allergy strings, nested option groups and sold-out
 * state, and copies it through an Android Parcel by hand. writeToParcel emits fields in a fixed
 * order: enums as their names, booleans as 1 or 0, and each list as its size followed by its
 * elements. createFromParcel in the CREATOR companion reads them back in that same order, so the
 * two must always change together. equals and hashCode cover all sixteen constructor properties.
 */
package com.lorlalin.shared.data.ui

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.data.network.model.Action
import com.lorlalin.shared.data.network.model.ModType
import com.lorlalin.shared.data.network.model.QuantityModifier
import com.lorlalin.shared.data.soldout.SoldOutState
import soldout.SoldOutView
import java.io.Serializable

/**
 * isPreselected and isToggle have no defaults, so every caller must pass them. The var properties
 * count in equals and hashCode, so changing one while the Option is a key in a hash-based map or
 * set leaves it under a stale hash.
 */
data class Option(
    val id: Int,
    val name: String = "",
    val modType: ModType = ModType.UNDEFINED,
    var groupModType: ModType = ModType.UNDEFINED,
    val quantity: QuantityModifier = QuantityModifier.UNKNOWN,
    val action: Action = Action.NO_ACTION,
    val imageUrl: String = "",
    val prices: List<Price> = emptyList(),
    val allergies: List<String> = emptyList(),
    val optionGroups: List<OptionGroupFulfilled> = emptyList(),
    var lastUpdatedDatetime: String = "",
    override var isSoldOut: Boolean = false,
    override var soldOutState: SoldOutState = SoldOutState.AVAILABLE,
    val isPreselected: Boolean,
    val isToggle: Boolean,
    val sequence: Int = 0
) : Parcelable, SoldOutView, Serializable {
    /**
     * Declared outside the constructor, so equals, hashCode, copy and the parcel all ignore it; an
     * Option rebuilt by createFromParcel or by copy starts with 0 here.
     */
    var maxOrderItemQuantity: Int = 0



    override fun describeContents() = 0

    /**
     * Returns false at the first differing property; lists match only when they hold equal
     * elements in the same order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Option) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (modType != other.modType) return false
        if (groupModType != other.groupModType) return false
        if (quantity != other.quantity) return false
        if (action != other.action) return false
        if (imageUrl != other.imageUrl) return false
        if (prices != other.prices) return false
        if (allergies != other.allergies) return false
        if (optionGroups != other.optionGroups) return false
        if (lastUpdatedDatetime != other.lastUpdatedDatetime) return false
        if (isSoldOut != other.isSoldOut) return false
        if (soldOutState != other.soldOutState) return false
        if (isPreselected != other.isPreselected) return false
        if (isToggle != other.isToggle) return false

        return sequence == other.sequence
    }

    /**
     * Folds the same properties as equals with multiplier 31, and Int overflow wraps silently.
     * Booleans add 1 or 0, so with a running result of 10 before isSoldOut, a sold-out option
     * gives 311 and an available one gives 310.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + name.hashCode()
        result = 31 * result + modType.hashCode()
        result = 31 * result + groupModType.hashCode()
        result = 31 * result + quantity.hashCode()
        result = 31 * result + action.hashCode()
        result = 31 * result + imageUrl.hashCode()
        result = 31 * result + prices.hashCode()
        result = 31 * result + allergies.hashCode()
        result = 31 * result + optionGroups.hashCode()
        result = 31 * result + lastUpdatedDatetime.hashCode()
        result = 31 * result + (if (isSoldOut) 1 else 0)
        result = 31 * result + soldOutState.hashCode()
        result = 31 * result + (if (isPreselected) 1 else 0)
        result = 31 * result + (if (isToggle) 1 else 0)
        result = 31 * result + sequence
        return result
    }

    /**
     * Enums are written by constant name, so renaming a constant makes valueOf throw when such a
     * parcel is read back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(modType.name)
        parcel.writeString(groupModType.name)
        parcel.writeString(quantity.name)
        parcel.writeString(action.name)
        parcel.writeString(imageUrl)

        // The size goes first so the reader knows how many Price records to consume; each Price
        // then writes its own fields inline.
        parcel.writeInt(prices.size)
        for (item in this.prices) {
            item.writeToParcel(parcel, flags)
        }

        parcel.writeStringList(allergies)

        parcel.writeInt(optionGroups.size)
        for (item in optionGroups) {
            item.writeToParcel(parcel, flags)
        }

        parcel.writeString(lastUpdatedDatetime)
        parcel.writeInt((if (isSoldOut) 1 else 0))
        parcel.writeString(soldOutState.name)
        parcel.writeInt((if (isPreselected) 1 else 0))
        parcel.writeInt((if (isToggle) 1 else 0))
        parcel.writeInt(sequence)
    }

    companion object CREATOR : Parcelable.Creator<Option> {
        override fun createFromParcel(parcel: Parcel): Option {
            // Reads must follow writeToParcel exactly; one extra or missing read shifts every
            // later field onto the wrong bytes.
            val id: Int = parcel.readInt()
            val name: String? = parcel.readString()
            val modType: ModType = ModType.valueOf(parcel.readString()!!)
            val groupModType: ModType = ModType.valueOf(parcel.readString()!!)
            val quantity: QuantityModifier = QuantityModifier.valueOf(parcel.readString()!!)
            val action: Action = Action.valueOf(parcel.readString()!!)
            val imageUrl: String? = parcel.readString()

            val prices: MutableList<Price> = mutableListOf()
            val pricesCount: Int = parcel.readInt()

            var i = 0
            // Reads exactly pricesCount records. With 0 the loop never runs and prices stays
            // empty; with 2, both Price records are consumed before the allergy list is read.
            while (i != pricesCount) {
                val price: Price = parcelableCreator<Price>().createFromParcel(parcel)
                prices.add(i, price)
                i++
            }

            val allergies: MutableList<String>? = parcel.createStringArrayList()

            val optionGroups: MutableList<OptionGroupFulfilled> = mutableListOf()
            val optionGroupsCount: Int = parcel.readInt()

            var j = 0
            while (j != optionGroupsCount) {
                val optionGroup: OptionGroupFulfilled = OptionGroupFulfilled.CREATOR.createFromParcel(parcel)
                optionGroups.add(j, optionGroup)
                j++
            }

            val lastUpdatedDatetime: String? = parcel.readString()
            val isSoldOut: Boolean = parcel.readInt() != 0
            val soldOutState: SoldOutState = SoldOutState.valueOf(parcel.readString()!!)
            val isPreselected: Boolean = parcel.readInt() != 0
            val isToggle: Boolean = parcel.readInt() != 0
            val sequence: Int = parcel.readInt()

            // maxOrderItemQuantity is not passed, so it resets to 0. The !! checks hold for
            // parcels from writeToParcel, which writes these values from non-null properties.
            return Option(
                id = id,
                name = name!!,
                modType = modType,
                groupModType = groupModType,
                quantity = quantity,
                action = action,
                imageUrl = imageUrl!!,
                prices = prices,
                allergies = allergies!!,
                optionGroups = optionGroups,
                lastUpdatedDatetime = lastUpdatedDatetime!!,
                isSoldOut = isSoldOut,
                soldOutState = soldOutState,
                isPreselected = isPreselected,
                isToggle = isToggle,
                sequence = sequence
            )
        }

        override fun newArray(size: Int): Array<Option?> {
            return arrayOfNulls(size)
        }
    }
}
