package com.lorlalin.shared.features.order.details

/**
 * States carried by ShowMealBalanceStateBannerEffect.
 */
sealed class MealBalanceState {
    object Empty : MealBalanceState()
    object Ready: MealBalanceState()
    object Loading : MealBalanceState()
}
