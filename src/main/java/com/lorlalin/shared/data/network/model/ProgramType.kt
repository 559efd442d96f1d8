package com.lorlalin.shared.data.network.model

import com.google.gson.annotations.SerializedName as JsonKey

enum class ProgramType {
    @JsonKey("Gift")
    Gift,
    @JsonKey("LoyaltyAndGift")
    LoyaltyAndGift,
    @JsonKey("Loyalty")
    Loyalty;

    /**
     * This empty companion gives extension functions a ProgramType receiver.
     */
    companion object
}
