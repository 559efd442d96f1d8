/*
 * Carries one allergen's code, name, flag, asset name and an optional map of localized names keyed
 * by Language, with value equality and Parcelable support. writeToParcel and AllergensCreator
 * share one layout: four scalar fields, a 0/1 map-presence flag, then the entry count and each
 * entry as the Language name followed by its AllergensLocalizationModel fields.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.data.network.model.Language

class Allergens(
    val code: String?,
    val name: String?,
    val isAllergenFlag: Boolean,
    val digitalAssetName: String?,
    val localizationModel: Map<Language, AllergensLocalizationModel>?
) : Parcelable {

    /**
     * localizationModel uses map equality, entry by entry, whatever the map implementations are.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Allergens) return false

        if (code != other.code) return false
        if (name != other.name) return false
        if (isAllergenFlag != other.isAllergenFlag) return false
        if (digitalAssetName != other.digitalAssetName) return false
        if (localizationModel != other.localizationModel) return false

        return true
    }

    /**
     * isAllergenFlag adds 1 or 0; null strings and a null map add 0.
     */
    override fun hashCode(): Int {
        var result = code?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (if (isAllergenFlag) 1 else 0)
        result = 31 * result + (digitalAssetName?.hashCode() ?: 0)
        result = 31 * result + (localizationModel?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Allergens(code=$code, name=$name, isAllergenFlag=$isAllergenFlag, digitalAssetName=$digitalAssetName, localizationModel=$localizationModel)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Allergens> = AllergensCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(name)
        // The boolean travels as an int, and the reader treats any nonzero value as true.
        parcel.writeInt(if (isAllergenFlag) 1 else 0)
        parcel.writeString(digitalAssetName)
        // An absent map writes only 0. A map with two entries writes 1, then 2, then two
        // name/model pairs.
        if (localizationModel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(localizationModel!!.size)
            for ((key, value) in localizationModel!!) {
                // Keys go out as enum names so Language.valueOf can rebuild them; valueOf throws
                // IllegalArgumentException for a name not in Language.
                parcel.writeString(key.name)
                value.writeToParcel(parcel, flags)
            }
        }
    }

    class AllergensCreator : Parcelable.Creator<Allergens> {
        override fun createFromParcel(parcel: Parcel): Allergens {
            val code = parcel.readString()
            val name = parcel.readString()
            val isAllergenFlag = parcel.readInt() != 0
            val digitalAssetName = parcel.readString()
            // The presence flag decides whether a count and entries follow, which keeps a null map
            // distinct from an empty one.
            val localizationModel = if (parcel.readInt() == 0) {
                null
            } else {
                val localizationModelItemsCount = parcel.readInt()
                // LinkedHashMap keeps entries in written order, which is the source map's
                // iteration order; the count presizes it.
                LinkedHashMap<Language, AllergensLocalizationModel>(localizationModelItemsCount).apply {
                    (0 until localizationModelItemsCount).forEach { _ ->
                        put(
                            Language.valueOf(parcel.readString()!!),
                            AllergensLocalizationModel.CREATOR.createFromParcel(parcel)
                        )
                    }
                }

            }
            return Allergens(
                code = code,
                name = name,
                isAllergenFlag = isAllergenFlag,
                digitalAssetName = digitalAssetName,
                localizationModel = localizationModel
            )
        }

        override fun newArray(size: Int): Array<Allergens?> {
            return arrayOfNulls(size)
        }
    }
}
