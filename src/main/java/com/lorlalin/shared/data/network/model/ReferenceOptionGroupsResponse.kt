/*
 * Describes an option group that Gson reads from PascalCase JSON keys: default, minimum and
 * maximum quantities, a single-selection flag, and a nullable mod type and sequence. Parcelize
 * lets instances be passed between Android components.
 */
package com.lorlalin.shared.data.network.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName

@Parcelize
data class ReferenceOptionGroupsResponse(
    @SerializedName("DefaultQuantity")
    val defaultQuantity: Int,

    @SerializedName("Id")
    val id: Int,

    @SerializedName("MaxQuantity")
    val maxQuantity: Int,

    @SerializedName("MinQuantity")
    val minQuantity: Int,

    @SerializedName("SingleSelectionFlag")
    val singleSelectionFlag: Boolean,

    @SerializedName("ModType")
    val modType: ModType?,

    @SerializedName("Sequence")
    val sequence: Int?
) : Parcelable
