package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName

/**
 * Gift card request data.
 */
data class GiftCardRequest(
    @SerializedName("CardNumber") val cardNumber: String? = null,

    @SerializedName("CardholderData") val cardholderData: CardholderData? = null,

    @SerializedName("DefaultFlag") val defaultFlag: Boolean? = null
)
