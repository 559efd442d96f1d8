package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName as b_2

/**
 * This is a plain class, not a data class, so equals compares identity rather than field values.
 */
class CardPaymentRequest(
    @b_2("CardId") val cardId: Int,
    @b_2("Amount") val amount: Double,
    @b_2("RestaurantId") val restaurantId: Int? = null,
    @b_2("ProgramId") val programId: Int? = null,
    @b_2("ScreenWidth") val screenWidth: Int? = null,
    @b_2("ScreenHeight") val screenHeight: Int? = null
) {
    companion object
}
