/*
 * Defines the closed set of events for the menu item details flow. Events without data are
 * singleton objects, and events with data are data classes carrying a modifier tree node, a
 * selected option, banners, flow data or an ordered item spec. Because the hierarchy is sealed,
 * the compiler can check that a `when` over it covers every subtype.
 */
package com.lorlalin.shared.features.order.details

import app.banner.BannerType
import com.lorlalin.shared.data.ui.OrderedItemSpec
import com.lorlalin.shared.features.order.details_v2.SelectedOption
import com.lorlalin.shared.features.order.details_v2.tree.ModifierTreeNode

sealed class MenuItemDetailsEvent {
    object ConfirmEvent : MenuItemDetailsEvent()

    data class AddItemEvent(
        val isCombo: Boolean,
    ) : MenuItemDetailsEvent()

    data class DismissedBannersChangedEvent(
        val dismissedBanners: List<BannerType>,
    ) : MenuItemDetailsEvent()

    object DismissEvent : MenuItemDetailsEvent()

    data class ItemSelectedEvent(
        val restaurantId: Int,
        val flowData: MenuItemDetailsFlowData
    ) : MenuItemDetailsEvent()

    data class NextClickEvent(
        val node: ModifierTreeNode
    ) : MenuItemDetailsEvent()

    object CloseEvent : MenuItemDetailsEvent()

    object BackClickEvent : MenuItemDetailsEvent()

    object RetryLoadEvent : MenuItemDetailsEvent()

    /**
     * The instructions value is nullable, so any handler must accept null text for the option
     * node.
     */
    data class OnChangeSpecialInstructionsEvent(
        val node: ModifierTreeNode.OptionNode,
        val instructions: String?
    ) : MenuItemDetailsEvent()

    /**
     * This has the same fields as the combo variant below, so only the event type tells a combo
     * selection apart from a plain one.
     */
    data class OnSelectOptionEvent(
        val node: ModifierTreeNode.OptionNode,
        val selectedOption: SelectedOption
    ) : MenuItemDetailsEvent()

    data class OnSelectComboOptionEvent(
        val node: ModifierTreeNode.OptionNode,
        val selectedOption: SelectedOption
    ) : MenuItemDetailsEvent()

    object RetryEvent : MenuItemDetailsEvent()

    object NutritionInfoClicked : MenuItemDetailsEvent()

    object MealPlanInfoClicked : MenuItemDetailsEvent()

    object Idle : MenuItemDetailsEvent()

    /**
     * The spec may be null here and in the next event.
     */
    data class AddComboToCartEvent(
        val comboItem: OrderedItemSpec?
    ) : MenuItemDetailsEvent()

    data class AddToCartItemEvent(
        val orderedItem: OrderedItemSpec?
    ) : MenuItemDetailsEvent()
}
