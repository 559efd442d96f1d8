/*
 * Holds one redeem level that Gson reads from PascalCase JSON keys: a name, HTML description,
 * sequence number and min and max point amounts, all nullable, and parcelable for Bundles.
 */
package com.lorlalin.shared.data.network.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName

@Parcelize
data class RedeemLevel(
    @SerializedName("HtmlDescription")
    val htmlDescription: String? = null,

    @SerializedName("MaxPointsAmount")
    val maxPointsAmount: Double? = null,

    @SerializedName("MinPointsAmount")
    val minPointsAmount: Double? = null,

    @SerializedName("Name")
    val name: String? = null,

    @SerializedName("SeqNum")
    val seqNum: Int? = null
): Parcelable
