/*
 * Holds an option that Gson parses from the SerializedName keys and that is passed as a
 * Parcelable. It nests prices, allergies, child option groups read from the Options key, and
 * per-language text keyed by Language.
 */
package com.lorlalin.shared.data.network.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * Only id is non-null. With no no-argument constructor, Gson bypasses this one, so a missing Id
 * reads as 0.
 */
@Parcelize
data class OptionResponse (
    @SerializedName("Id")
    val id: Int,
    @SerializedName("Name")
    val name: String?,
    @SerializedName("ModType")
    val modType: ModType?,
    @SerializedName("Quantity")
    val quantity: QuantityModifier?,
    @SerializedName("Action")
    val action: Action?,
    @SerializedName("ImageUrl")
    val imageUrl: String?,
    @SerializedName("Prices")
    val prices: List<PriceResponse>?,
    @SerializedName("Allergies")
    val allergies: List<String>?,
    @SerializedName("Options")
    val optionGroups: List<ReferenceOptionGroupsResponse>?,
    @SerializedName("PreSelectedFlag")
    val preSelectedFlag: Boolean?,
    @SerializedName("ToggleFlag")
    val toggleFlag: Boolean?,
    @SerializedName("Sequence")
    val sequence: Int?,
    @SerializedName("Localization")
    val localization: Map<Language, OptionLocalizationResponse>?
): Parcelable
