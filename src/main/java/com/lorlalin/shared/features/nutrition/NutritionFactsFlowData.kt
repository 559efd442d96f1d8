/*
 * Parcelable navigation payload that carries the restaurant id and the selected menu item detail
 * to the nutrition facts dialog.
 */
package com.lorlalin.shared.features.nutrition

import android.os.Parcelable
import com.lorlalin.shared.data.ui.MenuItemDetail
import com.lorlalin.shared.navigation.FlowData
import kotlinx.parcelize.Parcelize

sealed class NutritionFactsFlowData : FlowData {
    @Parcelize
    data class ShowNutritionFacts(
        val restaurantId: Int,
        val menuItemDetail: MenuItemDetail
    ) : NutritionFactsFlowData(), Parcelable
}
