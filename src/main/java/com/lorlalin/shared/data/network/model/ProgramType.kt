/*
 * Loyalty program kinds; SerializedName ties each constant to its JSON string for Gson.
 */
package com.lorlalin.shared.data.network.model

import com.google.gson.annotations.SerializedName

enum class ProgramType {
    @SerializedName("Gift")
    Gift,
    @SerializedName("LoyaltyAndGift")
    LoyaltyAndGift,
    @SerializedName("Loyalty")
    Loyalty;

    companion object
}
