package com.lorlalin.shared.features.order.details

/**
 * States carried by ShowMealBalanceStateBannerEffect.
 */
sealed class MealBalanceState {
    object Empty : MealBalanceState()
    object Ready: MealBalanceState()
    object Loading : MealBalanceState()

    // The view model's names: a usable balance (Ready), no meal plan card (Empty), too few meals left (Loading).
    companion object {
        val Available get() = Ready
        val NoMealPlan get() = Empty
        val InsufficientBalance get() = Loading
    }
}
