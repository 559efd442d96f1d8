/*
 * Defines the order menu-list screen's contract with its view model: the events the screen sends
 * in, the single immutable ViewState it renders, the one-off effects it reacts to, and a set of
 * intermediate results. The screen calls dispatch with an Event, which goes straight to the
 * inherited handleEvent. New screen states come back through state(), and navigation, scrolling,
 * permission checks and dialogs come back as Effect values through events or effects(). Both
 * effect accessors return the same effects LiveData, so any observer attached to either one
 * receives every effect.
 */
package com.lorlalin.shared.features.order.list

import android.Manifest
import android.view.View
import androidx.lifecycle.LiveData
import badges.Badge
import app.banner.BannerType
import com.lorlalin.shared.data.dataSource.order.SharedOrderItem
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
import com.lorlalin.shared.presentation.ViewModelContract
import com.lorlalin.shared.presentation.text.TextMessage
import org.joda.time.DateTime

interface OrderListContract2 :
    ViewModelContract<OrderListContract2.Event, OrderListContract2.ViewState, OrderListContract2.Effect> {

    // The menu list's fragment and view binder read the contract under these names.
    fun state(): LiveData<ViewState> = viewState
    /**
     * The getter runs on every access and returns the effects LiveData, the same object that
     * effects() returns.
     */
    val events: LiveData<Effect> get() = effects
    fun effects(): LiveData<Effect> = effects
    /**
     * Because of the expression body, dispatch returns whatever handleEvent returns.
     */
    fun dispatch(event: Event) = handleEvent(event)

    //Event
    sealed class Event {
        // Object events carry no data and exist as one instance each, so handlers can match them
        // by identity.
        object RetryEvent : Event()
        object RefreshEvent : Event()
        object CloseClickedEvent : Event()
        object SearchClickedEvent : Event()
        object ScanButtonClickedEvent : Event()
        object HelpClickedEvent : Event()
        object FavoritesClickedEvent : Event()
        object HistoryClickedEvent : Event()
        object BasketClickedEvent : Event()
        object ScreenResumedEvent : Event()
        object ScreenPausedEvent : Event()
        object BackPressedEvent : Event()
        object ScreenOpenedEvent : Event()

        // Data class events compare by value, so dispatching equal payloads twice produces equal
        // events.
        data class DismissedBannersChangedEvent(val dismissedBanners: List<BannerType>) : Event()
        // checkedMenuId is a Set, so a menu id listed twice counts once.
        data class FilterSelectedEvent(val dateTime: DateTime, val checkedMenuId: Set<Int>) : Event()
        // The four fields match MenuItemDetailsResult one for one. NavigateToDetailsEffect also
        // carries parentGroupId and transitions. Because transitions holds View references, they
        // take part in this event's equals.
        data class UserClickedOnItem(val menuItem: MenuItem, val parentGroupId: Int, val isSoldOut: Boolean, val transitions: List<Pair<String, View>>) : Event()
        data class InitialEvent(val initialFlowData: MenuItemListFlowData) : Event()
        data class FindItemEvent(val itemCode: String) : Event()
        data class OnCameraPermissionDeniedEvent(val permission: String) : Event()
        data class OnCameraPermissionAllowedEvent(val permission: String) : Event()
        // Carries both outcomes in one event through isAllowed, whereas the two events above carry
        // one fixed outcome each.
        data class PermissionStatusEvent(val permission: String, val isAllowed: Boolean) : Event()
        data class OnListMenuGroupBtnClickedEvent(val menuItemGroupId: Int) : Event()
        // menu may be null, so handlers must cover a missing menu.
        data class OnMenuChangedEvent(val menu: Menu?) : Event()
        data class PositiveBannerBtnClickedEvent(val banner: BannerType) : Event()
        data class NegativeBannerBtnClickedEvent(val banner: BannerType) : Event()
        // The menu list view model's own events (MenuItemListViewModel.handleEvent).
        data class PermissionRequested(val permission: String) : Event()
        // The proceed (review order) button: both list views send ClosePageAction, which the list's mapper turns into
        // BasketClickedEvent, as it does the curbside-data submit and result 495 (OrderTypeSelectedEvent) that go on to it.
        typealias OrderOptionsClicked = BasketClickedEvent
        // BasketClicked is a different object from BasketClickedEvent. The two are never equal,
        // and a branch on one does not catch the other.
        object BasketClicked : Event()
        object CheckoutClicked : Event()
        object ChangeLocationWithClearConfirmed : Event()
        object ChangeLocationClicked : Event()
        // The filter row's change button (the adapter's changeFilterClickListener): the multi-menu list sends it as
        // BackPressedAction, which the list's mapper turns into HistoryClickedEvent.
        typealias FilterClicked = HistoryClickedEvent
        object LocationInfoClicked : Event()
        object OrderSummaryClicked : Event()
        object RemoveScannedItemClicked : Event()
        // Its list type is the same one carried by the BadgesChanged result, so the payload can be
        // passed on unchanged.
        data class DismissedBadgesChanged(val badges: List<Badge>) : Event()
        data class BadgeClicked(val badge: Badge) : Event()
        data class BadgeActionClicked(val badge: Badge) : Event()
    }

    //ViewState
    data class ViewState(
        val isLoading: Boolean,
        val errorMessage: String?,
        val customer: Customer?,
        val location: Location?,
        val stateOfOrdering: LocationStateOfOrdering,
        val menuListState: MenuListState?,
        val isBtnCheckoutVisible: Boolean,
        val basketItemCount: Int,
        val basketItemPrice: Double,
        val restaurantName: String?,
        val orderType: OrderType?,
        val isMultiMenu: Boolean,
        val newsMessage: String?,
        val discounts: List<Discount>,
        val badgeModelList: List<BadgeModel>,
        val filter: Filter?,
        val timeSlotOrderData: TimeSlotOrderData?,
        val lastScannedItem: SharedOrderItem?,
        val banners: List<BannerType>,
        val isSingleLocationInCampus: Boolean,
        val recallMessage: String?,
        val showDailyNutritionInfo: Boolean,
        val showDescriptionForMenuItemList: Boolean,
        val canChangeTime: Boolean,
        val isDisplayZeroCalories: Boolean,
        val pickUpTimeIncrement: Int,
        val isPreorderEnabled: Boolean,
        val isRedeemPointsAvailable: Boolean,
        val availablePointsAmount: Double,
        val badges: List<Badge> = emptyList(),
        val showDailySpecials: Boolean = true,
        val showItemImages: Boolean = false,
        val canPayWithCard: Boolean = false,
        val cardBalance: Double = 0.0,
    ) {
        /**
         * This is a body property, so it is left out of equals, hashCode, toString and copy's
         * parameters, and it is computed again each time a ViewState is built. A null customer,
         * profile or preference gives false. If any entry's value is true, the result is true.
         */
        val hasAllergyPreference =
            customer?.allergyProfile?.preference?.any { it.value } ?: false

        /**
         * enableEmptyListStateOnEmptyMenuList is kept separate from the menu data, so the screen
         * can decide whether an empty result shows the empty-list state.
         */
        data class MenuListState(
            val menus: List<Menu>?,
            val enableEmptyListStateOnEmptyMenuList: Boolean
        ) {
            /**
             * This counts menu item groups, not items. Null menus give true. Menus with 0 and 3
             * groups flatten to 3 groups and give false. Two menus with 0 groups each give true.
             */
            fun hasNoMenuItems() = menus?.flatMap { it.menuItemGroups }?.isEmpty() ?: true
        }
    }

    sealed class Effect {
        /**
         * The error comes as a TextMessage here, while ViewState.errorMessage holds a plain
         * String.
         */
        data class ErrorEffect(val message: TextMessage) : Effect()
        object NavigateBackEffect : Effect()
        object ShowSearchEffect : Effect()
        object ShowAllergyEffect : Effect()
        object ShowCurbsideEffect : Effect()
        object ShowPointsEffect : Effect()
        object ShowHelpEffect : Effect()
        object ShowFavoritesEffect : Effect()
        object ShowHistoryEffect : Effect()
        object ShowBasketEffect : Effect()
        object ShowHomeEffect : Effect()
        /**
         * closeType is typed Any?, so receivers must check its type before using it.
         */
        data class ClosingSoonLocationEffect(val closeType: Any?, val locationName: String?) : Effect()
        data class NavigateToLocationSelectionEffect(val orderType: OrderType) : Effect()
        /**
         * Each order-type navigation effect carries restaurantId and orderType. The take-out and
         * delivery variants add isCurbsideEnabled and deliveryAddressId.
         */
        data class NavigateToOrderEffect(val restaurantId: Int, val orderType: OrderType) : Effect()
        data class NavigateToDineInOrderEffect(val restaurantId: Int, val orderType: OrderType) :
            Effect()

        data class NavigateToQuickOrderEffect(val restaurantId: Int, val orderType: OrderType) :
            Effect()

        data class NavigateToTakeOutOrderEffect(
            val restaurantId: Int,
            val orderType: OrderType,
            val isCurbsideEnabled: Boolean
        ) : Effect()

        data class NavigateToDeliveryOrderEffect(
            val restaurantId: Int,
            val orderType: OrderType,
            val deliveryAddressId: Int
        ) : Effect()

        data class NavigateToTimeSlotOrderEffect(val restaurantId: Int, val orderType: OrderType) :
            Effect()

        data class NavigateToAddCurbsideDataEffect(val restaurantId: Int) : Effect()
        data class NavigateScanAndPayOrderEffect(val restaurantId: Int) : Effect()
        data class AddItemToBasketByScanCodeIdEffect(val scanOrderItem: SharedOrderItem?) : Effect()
        data class ShowTimeSlotSelectionEffect(val locationId: Int) : Effect()
        /**
         * If no permission is given, it defaults to the Android camera permission, matching the
         * scanner flow.
         */
        data class CheckPermissionEffect(val permission: String = Manifest.permission.CAMERA) :
            Effect()

        data class ShowFilterEffect(val filter: Filter) : Effect()
        data class ScrollToMenuEffect(val menuId: Int) : Effect()
        data class ScrollToMenuItemGroupEffect(val menuItemGroupId: Int) : Effect()
        data class NavigateToDetailsEffect(
            val restaurantId: Int,
            val menuItemId: Int,
            val parentGroupId: Int,
            val stateOfOrdering: LocationStateOfOrdering,
            val transitions: List<Pair<String, View>>,
            val isRecipe: Boolean
        ) : Effect()

        /**
         * locationName may be null, so the confirmation text must cope with a missing name.
         */
        data class ShowChangeLocationConfirmationEffect(val locationId: Int, val locationName: String?) : Effect()
        object ShowLocationInfoEffect : Effect()
        object OpenScanner : Effect()
        object ShowCameraPermissionDenied : Effect()
        object ShowSoldOut : Effect()
        object ScannedItemCleared : Effect()
        object OrderItemRemoved : Effect()
        // The scan screen's order summary and empty-basket message (its mapper's NavigateScanAndPayOrderEffect and ShowHelpEffect).
        typealias OpenOrderSummary = NavigateScanAndPayOrderEffect
        /**
         * ShowEmptyBasket and ShowHelpEffect are the same object instance, so receivers handle
         * them in one branch.
         */
        typealias ShowEmptyBasket = ShowHelpEffect
        object ShowConnectionError : Effect()
        object OpenOffers : Effect()
    }

    /**
     * These are intermediate results that lie between events and the next state or effect.
     */
    sealed class Result2 {
        data class UpdateBannersResult(val banners: List<BannerType>) : Result2()
        data class CurrentFilterDataResult(val filter: Filter)
        /**
         * NoChangeResult is a single object meaning no state update.
         */
        object NoChangeResult : Result2()
        /**
         * It holds the same Filter type as ShowFilterEffect, so the filter can be passed through
         * as-is.
         */
        data class ShowFilter(val filter: Filter) : Result2()
        object ClearScannedItem : Result2()
        data class BadgesChanged(val badges: List<Badge>) : Result2()
        /**
         * Mirrors UserClickedOnItem field for field, carrying the click, including the View
         * transitions, toward NavigateToDetailsEffect.
         */
        data class MenuItemDetailsResult(
            val menuItem: MenuItem,
            val parentGroupId: Int,
            val isSoldOut: Boolean,
            val transitions: List<Pair<String, View>>
        ) : Result2()
    }
}
