/*
 * Declares the contract for a modification item card: the views it may expose, an open base class
 * for its intents and the state model it renders.
 */
package com.lorlalin.shared.features.order.details_v2.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.lorlalin.shared.data.ui.BadgeModel
import com.lorlalin.shared.data.ui.Discount
import com.lorlalin.shared.data.ui.MenuItemDetail
import com.lorlalin.shared.features.order.details.view.DynamicSpanContainer
import com.lorlalin.shared.features.order.list.view.AllergyItem

import app.viewmodel.ViewModelContract

interface ModificationItemView: ViewModelContract<ModificationItemView.Model, ModificationItemView.ModificationItemIntent> {

    /**
     * All three views are nullable, so an implementation can leave any of them out.
     */
    val name: TextView?
    val logo: ImageView?
    val nutritionInfo: View?

    abstract class ModificationItemIntent

    // The card view's name for the model.
    typealias ModificationItemModel = Model

    /**
     * Being a data class, equals and copy cover every field; most fields are nullable, but
     * badgeList, allergyData and every flag except isLoading always carry a value.
     */
    data class Model(

        val isLoading: Boolean?,
        val menuItemDetail: MenuItemDetail?,
        val name: String?,
        val description: String?,
        val allergens: DynamicSpanContainer?,
        val labelPriceSize: String?,
        val priceRange: Triple<Int, Double, Double>?,
        val caloriesRange: Pair<Int, Int>?,
        val isDisplayCalories: Boolean,
        val badgeList: List<BadgeModel>,
        val itemQuantity: Int?,
        val maxQuantity: Int?,
        val pointsRange: Pair<Int, Int>?,
        val allergyData: List<AllergyItem>,
        val showNutritionInfo: Boolean,
        val showDailyNutritionInfo: Boolean,
        val isDisplayZeroCalories: Boolean,
        val isEnoughPointsToBuy: Boolean,
        val discounts: List<Discount>?
    )
}
