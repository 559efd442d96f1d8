package com.lorlalin.shared.data.network.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName as JsonKey

import kotlinx.parcelize.Parcelize

/**
 * Every field except id is nullable and has no default, so each must be passed explicitly.
 * optionGroups is read from the "Options" key.
 */
@Parcelize
data class OptionResponse (
    @JsonKey("Id")
    val id: Int,
    @JsonKey("Name")
    val name: String?,
    @JsonKey("ModType")
    val modType: ModType?,
    @JsonKey("Quantity")
    val quantity: QuantityModifier?,
    @JsonKey("Action")
    val action: Action?,
    @JsonKey("ImageUrl")
    val imageUrl: String?,
    @JsonKey("Prices")
    val prices: List<PriceResponse>?,
    @JsonKey("Allergies")
    val allergies: List<String>?,
    @JsonKey("Options")
    val optionGroups: List<ReferenceOptionGroupsResponse>?,
    @JsonKey("PreSelectedFlag")
    val preSelectedFlag: Boolean?,
    @JsonKey("ToggleFlag")
    val toggleFlag: Boolean?,
    @JsonKey("Sequence")
    val sequence: Int?,
    @JsonKey("Localization")
    val localization: Map<Language, OptionLocalizationResponse>?
): Parcelable
