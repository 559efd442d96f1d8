/*
 * Defines the row kinds of a nutrition screen as a sealed hierarchy, each with its own data and a
 * fixed view type from 0 to 6. The base constructor receives that constant, and each subclass
 * overrides viewType with a defaulted property, which is the value callers read.
 */
package com.lorlalin.shared.features.nutrition

import com.lorlalin.shared.data.ui.Nutrition

sealed class NutritionItem(open val viewType: Int) {
    data class TitleItem(val title: Int, val subtitle: Int = 0, override val viewType: Int = 0): NutritionItem(0)
    data class GeneralInfoItem(val itemName: String, override val viewType: Int = 1): NutritionItem(1)
    data class AmountServingItem(val nutrition: Nutrition, override val viewType: Int = 2): NutritionItem(2)
    data class SubAmountServingItem(val nutrition: Nutrition, override val viewType: Int = 3): NutritionItem(3)
    data class GeneralAmountServingItem(val nutrition: Nutrition, override val viewType: Int = 4): NutritionItem(4)
    data class IngredientsItem(val ingredients: List<String>, override val viewType: Int = 5): NutritionItem(5)
    data class AllergensItem(val allergens: List<String>, override val viewType: Int = 6): NutritionItem(6)
}
