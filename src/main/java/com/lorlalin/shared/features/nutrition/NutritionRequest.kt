/*
 * Pairs a location id with a menu item id to ask for nutrition data.
 */
package com.lorlalin.shared.features.nutrition

data class NutritionRequest(
    val locationId: Int,
    val menuItemId: Int
)
