/*
 * A saved favorite order item: its location and menu item ids, spec, picture, price, calories with
 * display flags, names, and the raw OrderMenuItemResponse.
 */
package com.lorlalin.shared.data.ui

import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import org.joda.time.DateTime

/**
 * Only createdTime (null) and isDisplayCalories (true) have defaults; every other field must be
 * passed.
 */
data class FavoriteOrderItem(
        val id: Int,
        val locationId: Int,
        val menuItemId: Int,
        val spec: Describable,
        val picUrl: String,
        val totalPrice: Double,
        val createdTime: DateTime? = null,
        val calories: Int,
        val isDisplayCalories: Boolean = true,
        val restaurantName: String,
        val brandName: String,
        val isDisplayZeroCalories: Boolean,
        val parentGroupId: Int,
        val orderMenuItemResponse: OrderMenuItemResponse)
