package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName as b_2

/**
 * Gift card request data.
 */
data class GiftCardRequest(
    @b_2("CardNumber") val cardNumber: String? = null,

    @b_2("CardholderData") val cardholderData: CardholderData? = null,

    @b_2("DefaultFlag") val defaultFlag: Boolean? = null
)
