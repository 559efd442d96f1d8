/*
 * Gson request body that charges a stored card by id for an amount; the restaurant, program and
 * screen-size fields default to null, so callers can leave them out.
 */
package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName

class CardPaymentRequest(
    @SerializedName("CardId") val cardId: Int,
    @SerializedName("Amount") val amount: Double,
    @SerializedName("RestaurantId") val restaurantId: Int? = null,
    @SerializedName("ProgramId") val programId: Int? = null,
    @SerializedName("ScreenWidth") val screenWidth: Int? = null,
    @SerializedName("ScreenHeight") val screenHeight: Int? = null
) {
    companion object
}
