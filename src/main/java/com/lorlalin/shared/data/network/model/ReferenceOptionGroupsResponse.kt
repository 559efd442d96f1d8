package com.lorlalin.shared.data.network.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Only modType and sequence accept null; the quantities, id and flag must always carry a value.
 */
@Parcelize
data class ReferenceOptionGroupsResponse(
    @JsonKey("DefaultQuantity")
    val defaultQuantity: Int,

    @JsonKey("Id")
    val id: Int,

    @JsonKey("MaxQuantity")
    val maxQuantity: Int,

    @JsonKey("MinQuantity")
    val minQuantity: Int,

    @JsonKey("SingleSelectionFlag")
    val singleSelectionFlag: Boolean,

    @JsonKey("ModType")
    val modType: ModType?,

    @JsonKey("Sequence")
    val sequence: Int?
) : Parcelable
