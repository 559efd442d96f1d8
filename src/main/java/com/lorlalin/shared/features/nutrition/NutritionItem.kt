package com.lorlalin.shared.features.nutrition

import com.lorlalin.shared.data.ui.Nutrition

/**
 * Each case passes a fixed view type to the base class and defaults its own viewType to the same
 * number. Keep the two equal when adding a case.
 */
sealed class NutritionItem(open val viewType: Int) {
    /**
     * subtitle 0 is the default when none is given.
     */
    data class TitleItem(override val viewType: Int = 0, val title: Int, val subtitle: Int = 0 ): NutritionItem(0)
    data class GeneralInfoItem(override val viewType: Int = 1, val itemName: String): NutritionItem(1)
    data class AmountServingItem(override val viewType: Int = 2, val nutrition: Nutrition): NutritionItem(2)
    data class SubAmountServingItem(override val viewType: Int = 3, val nutrition: Nutrition): NutritionItem(3)
    data class GeneralAmountServingItem(override val viewType: Int = 4, val nutrition: Nutrition): NutritionItem(4)
    data class IngredientsItem(override val viewType: Int = 5, val ingredients: List<String>): NutritionItem(5)
    data class AllergensItem(override val viewType: Int = 6, val allergens: List<String>): NutritionItem(6)
}
