package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName as b_2

/**
 * Fields are private, so instances are only built and handed on, never read.
 */
data class FeedbackRequest(
        @b_2("FeedbackText") private val feedbackText: String,
        @b_2("OrderId") private val orderId: Int,
        @b_2("Rating") private val rating: Int,
        @b_2("RestaurantId") private val restaurantId: Int
)
