/*
 * Carries the restaurant, order, rating and text needed to send feedback.
 */
package com.lorlalin.shared.features.help.usecase

data class SendRestaurantFeedbackRequest(
    val restaurantId: Int,
    val orderId: Int,
    val rating: Int,
    val feedbackText: String
)
