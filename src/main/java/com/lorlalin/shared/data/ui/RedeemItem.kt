/*
 * Describes a redeemable menu item; both points bounds default to 0.0.
 */
package com.lorlalin.shared.data.ui

data class RedeemItem(
    val menuItemId: Int = 0,
    val favoriteItemId: String? = null,
    val name: String? = null,
    val imageUrl: String? = null,
    val minPointsAmount: Double = 0.0,
    val maxPointsAmount: Double = 0.0
)
