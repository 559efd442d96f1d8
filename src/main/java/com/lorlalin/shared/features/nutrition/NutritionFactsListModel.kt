/*
 * Contract for a view model whose only state is the ordered nutrition fact rows.
 */
package com.lorlalin.shared.features.nutrition

import app.viewmodel.ViewModelContract

interface NutritionFactsListModel :
    ViewModelContract<NutritionFactsListModel.ViewState, Any> {

    data class ViewState(
        val nutritionFactsList: List<NutritionItem>
    )


}
