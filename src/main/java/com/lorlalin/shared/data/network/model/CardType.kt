/*
 * Lists card kinds, with Gson converting each constant to and from its JSON string, such as
 * "LoyaltyAndGift".
 */
package com.lorlalin.shared.data.network.model

import com.google.gson.annotations.SerializedName

enum class CardType {
    @SerializedName("Gift")
    GIFT,
    @SerializedName("Loyalty")
    LOYALTY,
    @SerializedName("LoyaltyAndGift")
    LOYALTY_AND_GIFT,
    @SerializedName("Undefined")
    UNDEFINED
}
