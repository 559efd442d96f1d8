/*
 * Describes a group of option references with selection rules (single selection plus minimum,
 * default and maximum quantity) and metadata, and copies it through an Android Parcel.
 * writeToParcel writes scalars, enum names and size-prefixed lists in a fixed order.
 * createFromParcel in CREATOR mirrors that order read for read, handing each OptionReference and
 * MetaData to that type's own CREATOR. equals and hashCode use all thirteen properties.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.data.network.model.Action
import com.lorlalin.shared.data.network.model.ModType

/**
 * Every property is a constructor val with no default, so none can be reassigned after
 * construction.
 */
data class OptionGroup(
    val id: Int,
    val name: String,
    val description: String,
    val lastUpdatedDatetime: String,
    val modType: ModType,
    val action: Action,
    val options: List<OptionReference>,
    val singleSelection: Boolean,
    val minQuantity: Int,
    val defaultQuantity: Int,
    val maxQuantity: Int,
    val metaData: List<MetaData>,
    val sequence: Int
) : Parcelable {
    override fun describeContents() = 0

    /**
     * Returns false at the first differing property; options and metaData match only when they
     * hold equal elements in the same order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OptionGroup) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (description != other.description) return false
        if (lastUpdatedDatetime != other.lastUpdatedDatetime) return false
        if (modType != other.modType) return false
        if (action != other.action) return false
        if (options != other.options) return false
        if (singleSelection != other.singleSelection) return false
        if (minQuantity != other.minQuantity) return false
        if (defaultQuantity != other.defaultQuantity) return false
        if (maxQuantity != other.maxQuantity) return false
        if (metaData != other.metaData) return false

        return sequence == other.sequence
    }

    /**
     * Uses the same 31-based fold as Option, and the three quantities are added in directly. With
     * a running result of 4 before minQuantity, a value of 1 gives 125 and a value of 2 gives 126.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + name.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + lastUpdatedDatetime.hashCode()
        result = 31 * result + modType.hashCode()
        result = 31 * result + action.hashCode()
        result = 31 * result + options.hashCode()
        result = 31 * result + (if (singleSelection) 1 else 0)
        result = 31 * result + minQuantity
        result = 31 * result + defaultQuantity
        result = 31 * result + maxQuantity
        result = 31 * result + metaData.hashCode()
        result = 31 * result + sequence
        return result
    }

    /**
     * The write order here is the parcel format. Changing, adding or removing a write needs the
     * same change at the matching read in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeString(lastUpdatedDatetime)
        parcel.writeString(modType.name)
        parcel.writeString(action.name)

        // The size goes first so the reader loops the right number of times; each OptionReference
        // then writes its own fields inline.
        parcel.writeInt(options.size)
        for (item in options) {
            item.writeToParcel(parcel, flags)
        }

        // singleSelection becomes 1 or 0, and the reader treats any non-zero int as true.
        parcel.writeInt((if (singleSelection) 1 else 0))
        parcel.writeInt(minQuantity)
        parcel.writeInt(defaultQuantity)
        parcel.writeInt(maxQuantity)

        parcel.writeInt(metaData.size)
        for (item in metaData) {
            item.writeToParcel(parcel, flags)
        }

        parcel.writeInt(sequence)
    }

    companion object CREATOR : Parcelable.Creator<OptionGroup> {
        /**
         * Strings are read as nullable and asserted non-null when the result is built. The enum
         * reads throw if the stored name is null or unknown to ModType or Action.
         */
        override fun createFromParcel(parcel: Parcel): OptionGroup {
            val id: Int = parcel.readInt()
            val name: String? = parcel.readString()
            val description: String? = parcel.readString()
            val lastUpdatedDatetime: String? = parcel.readString()
            val modType: ModType = ModType.valueOf(parcel.readString()!!)
            val action: Action = Action.valueOf(parcel.readString()!!)

            val options: MutableList<OptionReference> = mutableListOf()
            val optionsCount: Int = parcel.readInt()

            var h = 0
            // Reads exactly optionsCount references; with 0 the loop never runs and options stays
            // empty.
            while (h != optionsCount) {
                val option: OptionReference = OptionReference.CREATOR.createFromParcel(parcel)
                options.add(h, option)
                h++
            }

            val singleSelection: Boolean = parcel.readInt() != 0
            val minQuantity: Int = parcel.readInt()
            val defaultQuantity: Int = parcel.readInt()
            val maxQuantity: Int = parcel.readInt()

            val metaData: MutableList<MetaData> = mutableListOf()
            val metaDataCount: Int = parcel.readInt()

            var i = 0
            // Uses the same count-driven loop for metaData, which must finish before sequence is
            // read, since sequence was written last.
            while (i != metaDataCount) {
                val md: MetaData = MetaData.CREATOR.createFromParcel(parcel)
                metaData.add(i, md)
                i++
            }

            val sequence: Int = parcel.readInt()

            return OptionGroup(
                id = id,
                name = name!!,
                description = description!!,
                lastUpdatedDatetime = lastUpdatedDatetime!!,
                modType = modType,
                action = action,
                options = options,
                singleSelection = singleSelection,
                minQuantity = minQuantity,
                defaultQuantity = defaultQuantity,
                maxQuantity = maxQuantity,
                metaData = metaData,
                sequence = sequence
            )
        }

        override fun newArray(size: Int): Array<OptionGroup?> {
            return arrayOfNulls(size)
        }
    }
}
