/*
 * Gson request body carrying feedback text and a rating for one order at one restaurant, with
 * every field required.
 */
package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName

data class FeedbackRequest(
        @SerializedName("FeedbackText") private val feedbackText: String,
        @SerializedName("OrderId") private val orderId: Int,
        @SerializedName("Rating") private val rating: Int,
        @SerializedName("RestaurantId") private val restaurantId: Int
)
