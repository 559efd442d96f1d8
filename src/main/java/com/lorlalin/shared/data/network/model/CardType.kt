package com.lorlalin.shared.data.network.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * Annotation strings differ from constant names, so renaming a constant leaves them unchanged.
 */
enum class CardType {
    @b_2("Gift")
    GIFT,
    @b_2("Loyalty")
    LOYALTY,
    @b_2("LoyaltyAndGift")
    LOYALTY_AND_GIFT,
    @b_2("Undefined")
    UNDEFINED
}
