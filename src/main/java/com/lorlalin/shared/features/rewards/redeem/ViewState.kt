package com.lorlalin.shared.features.rewards.redeem

import com.lorlalin.shared.data.ui.RedeemItem

/**
 * Screen state: a loading flag, a nullable item list, and a points balance that starts at zero.
 */
data class ViewState(
        val isLoading: Boolean = false,
        val items: List<RedeemItem>? = null,
        val availablePoints: Double = 0.0
)
