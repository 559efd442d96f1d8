/*
 * Wraps a list of Nutrition entries as one result value.
 */
package com.lorlalin.shared.features.nutrition

import com.lorlalin.shared.data.ui.Nutrition

data class NutritionResult(
    val nutritionList: List<Nutrition>
)
