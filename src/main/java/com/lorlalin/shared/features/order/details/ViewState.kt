/*
 * Holds an immutable snapshot of the menu item details screen. Updates build a new instance with
 * copy, as LocationCollector does, and hand it to the view model inside an UpdateViewStateResult.
 * Modifier data comes in two parallel sets. One covers the main item: rootNode, selection, errors,
 * totalPrice, totalCalories and workingNode. The other covers the combo, in the fields ending in
 * Combo plus comboWorkingNode. The selection and error maps in each set are keyed by Int. The
 * calorie totals may be null, while the price totals may not.
 */
package com.lorlalin.shared.features.order.details

import app.banner.BannerType
import com.lorlalin.shared.data.dataSource.order.OrderItem
import com.lorlalin.shared.data.ui.BadgeModel
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.MenuItemDetail
import com.lorlalin.shared.data.ui.OrderedItemSpec
import com.lorlalin.shared.features.order.details_v2.tree.ModifierSelection
import com.lorlalin.shared.features.order.details_v2.tree.ModifierSelector
import com.lorlalin.shared.features.order.details_v2.tree.ModifierTreeNode
import com.lorlalin.shared.features.order.details_v2.tree.ModifierValidationErrorType

/**
 * View state of the menu item details screen.
 */
data class ViewState(
    val isLoading: Boolean,
    val showCombo: Boolean,
    val restaurantId: Int,
    val location: Location?,
    val itemDetails: MenuItemDetail?,
    val customer: Customer?,
    val originalSelection: OrderedItemSpec?,
    val currentSelection: OrderedItemSpec?,
    val buttonState: MenuItemDetailsStore.ButtonState,
    val mealBalanceState: MealBalanceState?,
    val showNutritionInfo: Boolean,
    val showDailyNutritionInfo: Boolean,
    val rootNode: ModifierTreeNode.OptionNode?,
    val selection: Map<Int, ModifierSelection>,
    val errors: Map<Int, ModifierValidationErrorType>,
    val totalPrice: Double,
    val totalCalories: Int?,
    val rootNodeCombo: ModifierTreeNode.OptionNode?,
    val selectionCombo: Map<Int, ModifierSelection>,
    val errorsCombo: Map<Int, ModifierValidationErrorType>,
    val totalComboPrice: Double,
    val totalComboCalories: Int?,
    val uuid: String?,
    val workingNode: ModifierTreeNode?,
    val comboWorkingNode: ModifierTreeNode?,
    val calculatedOrderItem: OrderItem?,
    val isDisplayZeroCalories: Boolean,
    val isDisplayZeroPrices: Boolean,
    val preorderEnabled: Boolean,
    val redeemPointsAutomatically: Boolean,
    val availableRedeemPoints: Double?,
    val isRedeemPointsAvailable:Boolean,
    val banners: List<BannerType.Closed>,
    val badgeModelList: List<BadgeModel>,
    val tree:ModifierSelector?,
    val isModifierOptionNoImageEnabled:Boolean

) {
    /**
     * This getter is evaluated on each access and always mirrors itemDetails, so a copy only needs
     * to change itemDetails.
     */
    val menuItem: MenuItemDetail? get() = itemDetails
}
