package com.lorlalin.shared.data.network.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Every field defaults to null, so a response that omits any key still builds an instance.
 */
@Parcelize
data class RedeemLevel(
    @JsonKey("HtmlDescription")
    val htmlDescription: String? = null,

    @JsonKey("MaxPointsAmount")
    val maxPointsAmount: Double? = null,

    @JsonKey("MinPointsAmount")
    val minPointsAmount: Double? = null,

    @JsonKey("Name")
    val name: String? = null,

    @JsonKey("SeqNum")
    val seqNum: Int? = null
): Parcelable
