/*
 * Holds one selectable option of a menu item, with its prices, allergens, nested option groups,
 * sold-out status and per-language names, and carries it between Android components in a Parcel.
 * writeToParcel and the Parcel constructor are a matched pair: the constructor must read every
 * field in exactly the order and encoding the writer uses, so a field added to one has to be added
 * to the other at the same position. getLocalizedName picks the display name from the localization
 * map by the device locale.
 */
package com.lorlalin.shared.data.ui

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.data.network.model.Action
import com.lorlalin.shared.data.network.model.Language
import com.lorlalin.shared.data.network.model.ModType
import com.lorlalin.shared.data.network.model.QuantityModifier
import com.lorlalin.shared.data.soldout.SoldOutState
import soldout.SoldOutView
import java.io.Serializable
import java.util.Locale

data class OptionReference(
    val id: Int,
    val name: String = "",
    val modType: ModType = ModType.UNDEFINED,
    val quantity: QuantityModifier = QuantityModifier.UNKNOWN,
    val action: Action = Action.NO_ACTION,
    val imageUrl: String = "",
    val prices: List<PriceReference> = listOf(),
    val allergies: List<String> = listOf(),
    val optionGroupReferenceList: List<OptionGroupReference> = listOf(),
    var lastUpdatedDatetime: String = "",
    override var isSoldOut: Boolean = false,
    override var soldOutState: SoldOutState = SoldOutState.AVAILABLE,
    val preSelectedFlag: Boolean = false,
    val toggleFlag: Boolean = false,
    val sequence: Int = 0,
    val parentGroupId: Int = -1,
    val localization: Map<Language, OptionLocalizationModel>? = null,

    ) : Parcelable, SoldOutView, Serializable {

    /**
     * Uses the French entry when the default locale language is contained in "fr" (so "fr" picks
     * French and "de" picks English), and falls back to name when the map is null, lacks that
     * language, or the entry's name is null.
     */
    fun getLocalizedName(): String {
        val currentLanguage = Locale.getDefault().language
        val localizedName: String? = if ("fr".contains(currentLanguage))
            localization?.get(Language.French)?.name
        else
            localization?.get(Language.English)?.name

        return localizedName ?: name
    }

    /**
     * Declared in the body, so it is left out of the data class equals, hashCode, toString and
     * copy; it is set once at construction, e.g. parentGroupId 5 and id 12 give "5:12", and the
     * default parent gives "-1:12".
     */
    val uniqueId = "$parentGroupId:$id"

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        ModType.valueOf(parcel.readString()!!),
        QuantityModifier.valueOf(parcel.readString()!!),
        Action.valueOf(parcel.readString()!!),
        parcel.readString()!!,
        parcel.readInt().let { size ->
            ArrayList<PriceReference>(size).apply {
                repeat(size) { add(parcelableCreator<PriceReference>().createFromParcel(parcel)) }
            }
        },
        parcel.createStringArrayList() as List<String>,
        parcel.readInt().let { size ->
            ArrayList<OptionGroupReference>(size).apply {
                repeat(size) { add(OptionGroupReference.CREATOR.createFromParcel(parcel)) }
            }
        },
        parcel.readString()!!,
        parcel.readInt() != 0,
        SoldOutState.valueOf(parcel.readString()!!),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readInt(),
        if (parcel.readInt() != 0) {
            val size = parcel.readInt()
            val result = LinkedHashMap<Language, OptionLocalizationModel>(size)
            repeat(size) {
                result[Language.valueOf(parcel.readString()!!)] =
                    OptionLocalizationModel.CREATOR.createFromParcel(parcel)
            }
            result
        } else {
            null
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(modType.name)
        parcel.writeString(quantity.name)
        parcel.writeString(action.name)
        parcel.writeString(imageUrl)
        parcel.writeInt(prices.size)
        prices.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeStringList(allergies)
        parcel.writeInt(optionGroupReferenceList.size)
        optionGroupReferenceList.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeString(lastUpdatedDatetime)
        // Booleans are stored as 1 or 0, and the reader treats any non-zero int as true.
        parcel.writeInt(if (isSoldOut) 1 else 0)
        parcel.writeString(soldOutState.name)
        parcel.writeInt(if (preSelectedFlag) 1 else 0)
        parcel.writeInt(if (toggleFlag) 1 else 0)
        parcel.writeInt(sequence)
        parcel.writeInt(parentGroupId)

        if (localization == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(localization.size)
            localization.forEach { entry ->
                parcel.writeString(entry.key.name)
                entry.value.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * to rebuild Parcelables.
     */
    companion object CREATOR : Parcelable.Creator<OptionReference> {
        override fun createFromParcel(parcel: Parcel): OptionReference {
            return OptionReference(parcel)
        }

        override fun newArray(size: Int): Array<OptionReference?> {
            return arrayOfNulls(size)
        }
    }
}
