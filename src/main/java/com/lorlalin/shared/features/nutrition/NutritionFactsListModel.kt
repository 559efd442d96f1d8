package com.lorlalin.shared.features.nutrition

import app.viewmodel.ViewModelContract as StateContract

/**
 * This list model's state carries only the prepared NutritionItem rows.
 */
interface NutritionFactsListModel :
    StateContract<NutritionFactsListModel.ViewState, Any> {

    data class ViewState(
        val nutritionFactsList: List<NutritionItem>
    )


}
