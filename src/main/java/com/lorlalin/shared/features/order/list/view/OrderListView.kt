/*
 * Defines the messages exchanged between the order list screen and its view model. UiAction values
 * describe what the user or screen requests, and OrderListModel is one full snapshot of what the
 * screen should show. ScrollEvent values reach the view through input to move the list to a menu
 * or a menu item group. OrderListModel and UiAction are the two type arguments given to
 * ViewModelContract.
 */
package com.lorlalin.shared.features.order.list.view

import android.view.View
import app.banner.BannerType
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.BadgeModel
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.Discount
import com.lorlalin.shared.data.ui.Filter
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.LocationStateOfOrdering
import com.lorlalin.shared.data.ui.Menu
import com.lorlalin.shared.data.ui.MenuItem
import com.lorlalin.shared.features.order.TimeSlotOrderData
import com.lorlalin.shared.features.order.list.OrderListContract2
import app.viewmodel.ViewModelContract
import popular.PopularItemUiModel

interface OrderListView : ViewModelContract<OrderListView.OrderListModel, OrderListView.UiAction> {

    /**
     * Every subclass is either a data-free object, compared by identity, or a data class whose
     * toString is overridden; several of those strings end in Event rather than Action, so printed
     * names differ from the class names.
     */
    sealed class UiAction {

        object ReloadRequestedAction : UiAction()

        data class OnListMenuGroupBtnClickedAction(val menuItemGroupId: Int) : UiAction() {
            /**
             * Prints as OnListMenuGroupBtnClickedEvent; IdClickedAction below is another name for
             * this same class, so both buttons produce identical actions.
             */
            override fun toString(): String = "OnListMenuGroupBtnClickedEvent(menuItemGroupId=$menuItemGroupId)"
        }

        /**
         * menu is nullable, so a change to no menu is also reported through this action.
         */
        data class OnMenuChangedAction(val menu: Menu?) : UiAction() {
            override fun toString(): String = "OnMenuChangedEvent(menu=$menu)"
        }

        object ClosePageAction : UiAction()

        object BackPressedAction : UiAction()

        /**
         * Only a BannerType.Closed banner can be carried here or in
         * NegativeBannerBtnClickedAction, which keeps other banner kinds out of these actions at
         * compile time.
         */
        data class DismissBannerClickedAction(val banner: BannerType.Closed) : UiAction() {
            override fun toString(): String = "DismissBannerClicked(banner=$banner)"
        }

        data class NegativeBannerBtnClickedAction(val banner: BannerType.Closed) : UiAction() {
            override fun toString(): String = "NegativeBannerBtnClickedEvent(banner=$banner)"
        }

        object CheckoutClickedAction : UiAction()

        // The single-menu list's change button.
        object ChangeLocationClickedAction : UiAction()

        // The multi-menu list's name for a group's button.
        typealias IdClickedAction = OnListMenuGroupBtnClickedAction

        /**
         * isSoldOut and parentGroupId are sent along with the item, and transitions pairs each
         * View with a String; an empty list is allowed.
         */
        data class UserClickedOnItemAction(
            val menuItem: MenuItem,
            val parentGroupId: Int,
            val isSoldOut: Boolean,
            val transitions: List<Pair<String, View>>,
        ) : UiAction() {
            override fun toString(): String = "UserClickedOnItem(menuItem=$menuItem, parentGroupId=$parentGroupId," +
                    " isSoldOut=$isSoldOut, transitions=$transitions)"
        }

        data class UserClickedOnLocationInfoAction(val location: Location) : UiAction() {
            override fun toString(): String = "UserClickedOnLocationInfoEvent(location=$location)"
        }
    }

    /**
     * One immutable snapshot of the whole screen; as a data class it is updated with copy, and
     * equals compares all 27 properties.
     */
    data class OrderListModel(
        val isLoading: Boolean,
        val errorMessage: String?,
        val customer: Customer?,
        val location: Location?,
        val stateOfOrdering: LocationStateOfOrdering,
        val popularMenuItems: List<PopularItemUiModel>,
        val menuListState: OrderListContract2.ViewState.MenuListState?,
        val isBtnCheckoutVisible: Boolean,
        val basketItemCount: Int,
        val basketItemPrice: Double,
        val newsMessage: String?,
        val discounts: List<Discount>,
        val filter: Filter?,
        val timeSlotOrderData: TimeSlotOrderData?,
        val orderType: OrderType?,
        val bannerType: BannerType?,
        val isSingleLocationInCampus: Boolean,
        val recallMessage: String?,
        val showDailyNutritionInfo: Boolean,
        val showDescriptionForMenuItemList: Boolean,
        val canChangeTime: Boolean,
        val isDisplayZeroCalories: Boolean,
        val pickUpTimeIncrement: Int,
        val isPreorderEnabled: Boolean,
        val availablePointsAmount: Double,
        val isRedeemPointsAvailable: Boolean,
        val badgeModelList: List<BadgeModel>,
    ) {
        /**
         * Labels the output Model rather than OrderListModel and lists each property by hand, so
         * any property added above must also be added here to appear in the string.
         */
        override fun toString(): String = "Model(isLoading=$isLoading, errorMessage=$errorMessage, customer=$customer," +
                " location=$location, stateOfOrdering=$stateOfOrdering, popularMenuItems=$popularMenuItems," +
                " menuListState=$menuListState, isBtnCheckoutVisible=$isBtnCheckoutVisible, basketItemCount=$basketItemCount," +
                " basketItemPrice=$basketItemPrice, newsMessage=$newsMessage, discounts=$discounts, filter=$filter," +
                " timeSlotOrderData=$timeSlotOrderData, orderType=$orderType, bannerType=$bannerType," +
                " isSingleLocationInCampus=$isSingleLocationInCampus, recallMessage=$recallMessage," +
                " showDailyNutritionInfo=$showDailyNutritionInfo," +
                " showDescriptionForMenuItemList=$showDescriptionForMenuItemList, canChangeTime=$canChangeTime, " +
                "isDisplayZeroCalories=$isDisplayZeroCalories, pickUpTimeIncrement=$pickUpTimeIncrement, " +
                "isPreorderEnabled=$isPreorderEnabled, availablePointsAmount=$availablePointsAmount," +
                " isRedeemPointsAvailable=$isRedeemPointsAvailable, badgeModelList=$badgeModelList)"
    }

    /**
     * Scroll requests go in the opposite direction to UiAction: they are passed to the view
     * through input, targeting either a menu by menuId or a group by menuItemGroupId.
     */
    sealed class ScrollEvent {

        data class ScrollToMenuEvent(val menuId: Int) : ScrollEvent() {
            override fun toString(): String = "ScrollToMenuEvent(menuId=$menuId)"
        }

        data class ScrollToMenuItemGroupEvent(val menuItemGroupId: Int) : ScrollEvent() {
            override fun toString(): String = "ScrollToMenuItemGroupEvent(menuItemGroupId=$menuItemGroupId)"
        }
    }

    /**
     * Accepts the [ScrollEvent]s the view should perform.
     */
    val input: (ScrollEvent) -> Unit
}
