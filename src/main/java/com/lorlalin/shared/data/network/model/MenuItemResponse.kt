/*
 * Holds one menu item as Gson parses it from JSON, with SerializedName keys mapping the wire names
 * onto the properties, and carries it between Android components by flattening it into a Parcel.
 * writeToParcel and CREATOR.createFromParcel are a pair that must visit the fields in the same
 * order. Each field is written and read by position, with no names or type tags in the stream.
 * Nested lists hand off to each element type's own writeToParcel and Parcelable creator, so those
 * types must also keep their write and read sequences matched.
 */
package com.lorlalin.shared.data.network.model

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Every property except id and isCustomizable is nullable, and writeToParcel keeps a null list
 * apart from an empty one, so a missing JSON array can still be told from an empty one after
 * parceling.
 */
data class MenuItemResponse(
    @SerializedName("Id")
    val id: Int,
    @SerializedName("Name")
    val name: String?,
    @SerializedName("Description")
    val description: String?,
    @SerializedName("ImageUrl")
    val imageUrl: String?,
    @SerializedName("Prices")
    val prices: ArrayList<PriceResponse>?,
    @SerializedName("Ingredients")
    val ingredients: ArrayList<OptionResponse>?,
    @SerializedName("Allergies")
    val allergies: ArrayList<String>?,
    @SerializedName("Badges")
    val badges: ArrayList<String>?,
    @SerializedName("IsCustomizable")
    val isCustomizable: Boolean,
    @SerializedName("Options")
    val optionGroups: ArrayList<ReferenceOptionGroupsResponse>?,
    @SerializedName("DigitalAssets")
    val digitalAssets: ArrayList<DigitalAssetResponse>?,
    @SerializedName("sequence")
    val sequence: Int?,
    @SerializedName("AvailabilitySchedules")
    val availabilitySchedules: ArrayList<AvailabilityScheduleResponse>?,
    @SerializedName("EffectiveDatetime")
    val effectiveDatetime: String?,
    @SerializedName("ExpiryDateTime")
    val expiryDateTime: String?,
    @SerializedName("MaxOrderItemQuantity")
    val maxOrderItemQuantity: Int?,
    @SerializedName("HasNutritionFacts")
    val hasNutritionFacts: Boolean?,
    @SerializedName("PopularRank")
    val popularRank: Int?,
    @SerializedName("RotationalDates")
    val rotationalDates: ArrayList<RotationalDateResponse>?,
    @SerializedName("Metadata")
    val metaData: ArrayList<MetaDataResponse>?
) : Parcelable {

    // Nullable values are preceded by a flag: 0 for null, 1 for present.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Fields go out in declaration order. Inserting, removing or reordering a field here
        // without the same change in createFromParcel shifts every later read onto the wrong
        // bytes.
        parcel.writeInt(id)
        // Strings take no extra flag, because writeString records null itself and readString
        // returns it.
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeString(imageUrl)
        // Lists are written as a flag, then the size, then each element. Two prices write 1, 2 and
        // then both PriceResponse payloads. An empty list writes 1, 0 and reads back as an empty
        // list rather than null.
        if (prices == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(prices.size)
            for (price in prices) {
                // Elements are written without a class name, so the reader rebuilds each one with
                // the declared element type's creator.
                price.writeToParcel(parcel, flags)
            }
        }
        if (ingredients == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(ingredients.size)
            for (ingredient in ingredients) {
                ingredient.writeToParcel(parcel, flags)
            }
        }
        // writeStringList encodes null and the size on its own, and createStringArrayList undoes
        // that on the reading side, so these two lists take no separate flag.
        parcel.writeStringList(allergies)
        parcel.writeStringList(badges)
        // isCustomizable cannot be null, so it is a single int. The reader treats any nonzero
        // value as true.
        parcel.writeInt(if (isCustomizable) 1 else 0)
        if (optionGroups == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(optionGroups.size)
            for (optionGroup in optionGroups) {
                optionGroup.writeToParcel(parcel, flags)
            }
        }
        if (digitalAssets == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(digitalAssets.size)
            for (digitalAsset in digitalAssets) {
                digitalAsset.writeToParcel(parcel, flags)
            }
        }
        // A nullable number takes two ints when present and one when null. A sequence of 5 writes
        // 1 then 5, while null writes only 0.
        if (sequence == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(sequence)
        }
        if (availabilitySchedules == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(availabilitySchedules.size)
            for (availabilitySchedule in availabilitySchedules) {
                availabilitySchedule.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(effectiveDatetime)
        parcel.writeString(expiryDateTime)
        if (maxOrderItemQuantity == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(maxOrderItemQuantity)
        }
        // The nullable Boolean is written as a presence flag followed by 1 or 0. False writes 1, 0
        // and null writes only 0, which keeps false and null apart.
        if (hasNutritionFacts == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (hasNutritionFacts) 1 else 0)
        }
        if (popularRank == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(popularRank)
        }
        if (rotationalDates == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(rotationalDates.size)
            for (rotationalDate in rotationalDates) {
                rotationalDate.writeToParcel(parcel, flags)
            }
        }
        if (metaData == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(metaData.size)
            for (metaDataItem in metaData) {
                metaDataItem.writeToParcel(parcel, flags)
            }
        }
    }

    // Returns 0 because no field holds a file descriptor.
    override fun describeContents(): Int {
        return 0
    }

    // Naming the companion CREATOR exposes it as the static CREATOR field that the Android
    // framework looks up to rebuild MenuItemResponse instances.
    companion object CREATOR : Parcelable.Creator<MenuItemResponse> {
        override fun createFromParcel(parcel: Parcel): MenuItemResponse {
            // Reads must mirror writeToParcel exactly. Each readInt compared with 0 consumes the
            // presence flag before the size or value that follows it.
            val id = parcel.readInt()
            val name = parcel.readString()
            val description = parcel.readString()
            val imageUrl = parcel.readString()
            val prices: ArrayList<PriceResponse>?
            if (parcel.readInt() == 0) {
                prices = null
            } else {
                val size = parcel.readInt()
                // The list is presized from the stored count, and the loop then consumes exactly
                // that many element payloads.
                prices = ArrayList(size)
                for (i in 0 until size) {
                    prices.add(PriceResponse.CREATOR.createFromParcel(parcel))
                }
            }
            val ingredients: ArrayList<OptionResponse>?
            if (parcel.readInt() == 0) {
                ingredients = null
            } else {
                val size = parcel.readInt()
                ingredients = ArrayList(size)
                for (i in 0 until size) {
                    // parcelableCreator from kotlinx.parcelize fetches the type's
                    // Parcelable.Creator. It reads the same element format as the direct CREATOR
                    // calls used for the other lists.
                    ingredients.add(parcelableCreator<OptionResponse>().createFromParcel(parcel))
                }
            }
            val allergies = parcel.createStringArrayList()
            val badges = parcel.createStringArrayList()
            val isCustomizable = parcel.readInt() != 0
            val optionGroups: ArrayList<ReferenceOptionGroupsResponse>?
            if (parcel.readInt() == 0) {
                optionGroups = null
            } else {
                val size = parcel.readInt()
                optionGroups = ArrayList(size)
                for (i in 0 until size) {
                    optionGroups.add(parcelableCreator<ReferenceOptionGroupsResponse>().createFromParcel(parcel))
                }
            }
            val digitalAssets: ArrayList<DigitalAssetResponse>?
            if (parcel.readInt() == 0) {
                digitalAssets = null
            } else {
                val size = parcel.readInt()
                digitalAssets = ArrayList(size)
                for (i in 0 until size) {
                    digitalAssets.add(DigitalAssetResponse.CREATOR.createFromParcel(parcel))
                }
            }
            // The condition reads the flag first, so the value is read only when the flag was
            // nonzero.
            val sequence = if (parcel.readInt() == 0) null else parcel.readInt()
            val availabilitySchedules: ArrayList<AvailabilityScheduleResponse>?
            if (parcel.readInt() == 0) {
                availabilitySchedules = null
            } else {
                val size = parcel.readInt()
                availabilitySchedules = ArrayList(size)
                for (i in 0 until size) {
                    availabilitySchedules.add(AvailabilityScheduleResponse.CREATOR.createFromParcel(parcel))
                }
            }
            val effectiveDatetime = parcel.readString()
            val expiryDateTime = parcel.readString()
            val maxOrderItemQuantity = if (parcel.readInt() == 0) null else parcel.readInt()
            // A flag of 0 yields null without reading further. Otherwise the stored 1 or 0 becomes
            // true or false.
            val hasNutritionFacts = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val popularRank = if (parcel.readInt() == 0) null else parcel.readInt()
            val rotationalDates: ArrayList<RotationalDateResponse>?
            if (parcel.readInt() == 0) {
                rotationalDates = null
            } else {
                val size = parcel.readInt()
                rotationalDates = ArrayList(size)
                for (i in 0 until size) {
                    rotationalDates.add(parcelableCreator<RotationalDateResponse>().createFromParcel(parcel))
                }
            }
            val metaData: ArrayList<MetaDataResponse>?
            if (parcel.readInt() == 0) {
                metaData = null
            } else {
                val size = parcel.readInt()
                metaData = ArrayList(size)
                for (i in 0 until size) {
                    metaData.add(MetaDataResponse.CREATOR.createFromParcel(parcel))
                }
            }
            // Arguments are passed by position in constructor order, so any change to the property
            // list must be made here as well.
            return MenuItemResponse(
                id,
                name,
                description,
                imageUrl,
                prices,
                ingredients,
                allergies,
                badges,
                isCustomizable,
                optionGroups,
                digitalAssets,
                sequence,
                availabilitySchedules,
                effectiveDatetime,
                expiryDateTime,
                maxOrderItemQuantity,
                hasNutritionFacts,
                popularRank,
                rotationalDates,
                metaData
            )
        }

        /**
         * Returns an array of the requested length with every slot null.
         */
        override fun newArray(size: Int): Array<MenuItemResponse?> {
            return arrayOfNulls(size)
        }
    }
}
