/*
 * Translates between the order list screen's layers as standalone mapping functions. View events
 * from the toolbar, the change-location view and the list view become store events or screen
 * effects, and store effects become screen effects or list scroll commands. Controller events
 * become store events, and the store's view state is projected into the models of the
 * change-location view, the list view and the toolbar. Each mapper takes one input and returns one
 * output, which is nullable everywhere except the three state-to-model projections; null means the
 * input has no counterpart in the target type. The mappers share no state; those needing
 * Resources, a Fragment or a PopularItemUiModelMapper take it as a parameter and capture it in the
 * returned lambda.
 */
package com.lorlalin.shared.features.order.list.mapper

import android.content.res.Resources
import android.view.View
import androidx.fragment.app.Fragment
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.features.order.list.OrderListContract
import com.lorlalin.shared.features.order.list.OrderListContract.OrderListEffect
import com.lorlalin.shared.features.order.list.OrderListContract2 as OrderListStore
import com.lorlalin.shared.features.order.list.view.ChangeLocationView
import com.lorlalin.shared.features.order.list.view.ToolbarMenuListView as MenuToolbarView
import com.lorlalin.shared.features.order.list.view.OrderListView
import com.lorlalin.shared.navigation.NavigationOutcome
import ordertype.isSubtitleOrderType
import popularitem.PopularItemUiModelMapper

/**
 * Toolbar events that become screen effects directly. A null event and any event not listed both
 * yield null. This mapper and toolBarEventToStoreEvent cover disjoint events (BackClicked and
 * TitleClicked here, AllergyClicked there), so one toolbar event produces at most one output
 * across the two.
 */
val toolBarEventToOutput: (MenuToolbarView.ToolbarEvent?) -> OrderListContract.OrderListEffect? = { event ->
    when (event) {
        MenuToolbarView.ToolbarEvent.BackClicked    -> OrderListEffect.ClosingSoonDismissedEffect
        MenuToolbarView.ToolbarEvent.TitleClicked   -> OrderListEffect.NavigateUpEffect
        else                                        -> null
    }
}

/**
 * The only toolbar event routed to the store; every other event, or null, maps to null.
 */
val toolBarEventToStoreEvent: (MenuToolbarView.ToolbarEvent?) -> OrderListStore.Event? = { event ->
    when (event) {
        MenuToolbarView.ToolbarEvent.AllergyClicked -> OrderListStore.Event.ScreenPausedEvent
        else -> null
    }
}

/**
 * Only the Click event of the change-location view is forwarded to the store; anything else,
 * including null, is dropped as null.
 */
val menuChangeLocationViewEventToStoreEvent: (ChangeLocationView.ChangeLocationEvent?) -> OrderListStore.Event? = { input ->
    when (input) {
        ChangeLocationView.ChangeLocationEvent.Click -> OrderListStore.Event.ScreenPausedEvent
        else -> null
    }
}

/**
 * Actions carrying data are matched with `is` and their fields are copied into the store event;
 * object actions are matched by equality. Actions not listed, such as
 * UserClickedOnLocationInfoAction, return null here and are picked up by orderViewEventToOutput
 * instead, which splits UiAction between the store and the screen effects.
 */
val orderViewEventToEvent: (OrderListView.UiAction?) -> OrderListStore.Event? = { event ->
    when (event) {
        is OrderListView.UiAction.UserClickedOnItemAction  ->  OrderListStore.Event.UserClickedOnItem(event.menuItem, event.parentGroupId, event.isSoldOut, event.transitions)
        OrderListView.UiAction.ClosePageAction             ->  OrderListStore.Event.BasketClickedEvent
        OrderListView.UiAction.BackPressedAction           ->  OrderListStore.Event.HistoryClickedEvent
        is OrderListView.UiAction.CheckoutClickedAction    ->  OrderListStore.Event.HelpClickedEvent
        is OrderListView.UiAction.NegativeBannerBtnClickedAction ->
            OrderListStore.Event.NegativeBannerBtnClickedEvent(event.banner)
        is OrderListView.UiAction.DismissBannerClickedAction   ->  OrderListStore.Event.PositiveBannerBtnClickedEvent(event.banner)
        is OrderListView.UiAction.OnMenuChangedAction          ->  OrderListStore.Event.OnMenuChangedEvent(event.menu)
        // ReloadRequestedAction and ChangeLocationClickedAction carry no data, so the store events
        // they map to carry none either.
        OrderListView.UiAction.ReloadRequestedAction           ->  OrderListStore.Event.RetryEvent
        is OrderListView.UiAction.OnListMenuGroupBtnClickedAction -> OrderListStore.Event.OnListMenuGroupBtnClickedEvent(event.menuItemGroupId)
        OrderListView.UiAction.ChangeLocationClickedAction     ->  OrderListStore.Event.ChangeLocationClicked
        else                            ->  null
    }
}

/**
 * The one list-view action that becomes a screen effect without passing through the store; it
 * passes the action's location along unchanged.
 */
val orderViewEventToOutput: (OrderListView.UiAction?) -> OrderListEffect? = { input ->
    when (input) {
        is OrderListView.UiAction.UserClickedOnLocationInfoAction   ->  OrderListEffect.ShowLocationInfoEffect(input.location)
        else -> null
    }
}

/**
 * The returned lambda captures the fragment. The navigation branches call findViewById on
 * fragment.view each time an effect is mapped, so the view passed along is null whenever the
 * fragment has no view at that moment. Several store effects fold into the same screen effect:
 * ShowFavoritesEffect and ShowBasketEffect both give ClosingSoonDismissedEffect, and
 * NavigateToOrderEffect reuses the take-out effect with curbside set to false.
 */
fun orderStoreToOutput(fragment: Fragment): (OrderListStore.Effect?) -> OrderListContract.OrderListEffect? = { input ->
    when (input) {
        // Object effects are compared by equality; data-bearing effects further down use `is` so
        // their fields can be read.
        OrderListStore.Effect.ShowFavoritesEffect           -> OrderListEffect.ClosingSoonDismissedEffect
        is OrderListStore.Effect.NavigateToDetailsEffect    -> OrderListEffect.MenuItemSelectedEffect(input.restaurantId, input.menuItemId,
            parentGroupId = input.parentGroupId,
            stateOfOrdering = input.stateOfOrdering,
            transitions = input.transitions,
            isRecipeItem = input.isRecipe
        )
        is OrderListStore.Effect.ErrorEffect                -> OrderListEffect.ErrorEffect(input.message)
        // With the view model's connection error, ShowLoadingEffect opens the no-internet dialog (MenuItemListOutputFunction).
        OrderListStore.Effect.ShowCurbsideEffect,
        OrderListStore.Effect.ShowConnectionError           -> OrderListEffect.ShowLoadingEffect
        // Scroll effects are not listed anywhere in this when, so they fall to the else and yield
        // null here; orderStoreEffectToMenuItemListViewInput handles them instead.
        OrderListStore.Effect.ShowLocationInfoEffect        -> OrderListEffect.NavigateToMenuEffect
        is OrderListStore.Effect.NavigateToTakeOutOrderEffect -> OrderListEffect.NavigateToTakeOutOrderEffect(
            input.restaurantId,
            input.orderType,
            input.isCurbsideEnabled,
            fragment.view?.findViewById<View>(R.id.btn_proceed_to_order)
        )
        is OrderListStore.Effect.NavigateToDeliveryOrderEffect -> OrderListEffect.NavigateToDeliveryOrderEffect(
            input.restaurantId,
            input.orderType,
            input.deliveryAddressId,
            fragment.view?.findViewById<View>(R.id.btn_proceed_to_order)
        )
        is OrderListStore.Effect.NavigateToQuickOrderEffect -> OrderListEffect.NavigateToQuickOrderEffect(
            input.restaurantId,
            input.orderType,
            fragment.view?.findViewById<View>(R.id.btn_proceed_to_order)
        )
        is OrderListStore.Effect.NavigateToDineInOrderEffect -> OrderListEffect.NavigateToDineInOrderEffect(
            input.restaurantId,
            input.orderType,
            fragment.view?.findViewById<View>(R.id.btn_proceed_to_order)
        )
        is OrderListStore.Effect.NavigateToTimeSlotOrderEffect -> OrderListEffect.NavigateToTimeSlotOrderEffect(
            input.restaurantId,
            input.orderType,
            fragment.view?.findViewById<View>(R.id.btn_proceed_to_order)
        )
        is OrderListStore.Effect.NavigateToOrderEffect     -> OrderListEffect.NavigateToTakeOutOrderEffect(
            input.restaurantId,
            input.orderType,
            false,
            fragment.view?.findViewById<View>(R.id.btn_proceed_to_order)
        )
        is OrderListStore.Effect.NavigateToAddCurbsideDataEffect -> OrderListEffect.NavigateToAddCurbsideDataEffect(input.restaurantId)
        is OrderListStore.Effect.NavigateToLocationSelectionEffect -> OrderListEffect.NavigateToLocationSelectionEffect(input.orderType)
        is OrderListStore.Effect.ClosingSoonLocationEffect                -> OrderListEffect.ClosingSoonLocationDialogEffect(
            input.closeType as? NavigationOutcome ?: NavigationOutcome.Unhandled,
            input.locationName.orEmpty()
        )
        is OrderListStore.Effect.ShowBasketEffect           -> OrderListEffect.ClosingSoonDismissedEffect
        is OrderListStore.Effect.ShowTimeSlotSelectionEffect -> OrderListEffect.ShowTimeSlotSelectionDialogEffect(input.locationId)
        is OrderListStore.Effect.ShowFilterEffect           -> OrderListEffect.ShowFilterEffect(input.filter)
        is OrderListStore.Effect.ShowChangeLocationConfirmationEffect            -> OrderListEffect.ShowChangeLocationConfirmationEffect(input.locationName.orEmpty())
        is OrderListStore.Effect.NavigateScanAndPayOrderEffect -> OrderListEffect.NavigateToScanAndPayOrderEffect(input.restaurantId)
        is OrderListStore.Effect.ShowPointsEffect           -> OrderListEffect.ShowHelpEffect
        else                                                -> null
    }
}

/**
 * Only the two scroll effects reach the list view, each carrying its group or menu id. Every other
 * effect, or null, yields null, so a store effect goes either to the screen or to the list scroll,
 * never both.
 */
val orderStoreEffectToMenuItemListViewInput: (OrderListStore.Effect?) -> OrderListView.ScrollEvent? = { input ->
    when (input) {
        is OrderListStore.Effect.ScrollToMenuItemGroupEffect     -> OrderListView.ScrollEvent.ScrollToMenuItemGroupEvent(input.menuItemGroupId)
        is OrderListStore.Effect.ScrollToMenuEffect              -> OrderListView.ScrollEvent.ScrollToMenuEvent(input.menuId)
        else                                                     -> null
    }
}

/**
 * The input is not nullable and the when has no else. Because it is the lambda's result
 * expression, it must be exhaustive, so a new OrderListEvent subtype will not compile until a
 * branch is added here.
 */
val controllerInputToStoreEvent: (OrderListContract.OrderListEvent) -> OrderListStore.Event? = { input ->
    when (input) {
        is OrderListContract.OrderListEvent.InitialEvent      -> OrderListStore.Event.InitialEvent(input.initialFlowData)
        // Object events are matched by equality and carry nothing into the store event.
        OrderListContract.OrderListEvent.OrderTypeSelectedEvent -> OrderListStore.Event.BasketClickedEvent
        OrderListContract.OrderListEvent.BackEvent            -> OrderListStore.Event.BackPressedEvent
        OrderListContract.OrderListEvent.RefreshEvent         -> OrderListStore.Event.ScreenResumedEvent
        OrderListContract.OrderListEvent.DismissEvent         -> OrderListStore.Event.RefreshEvent
        OrderListContract.OrderListEvent.ScrollToTopEvent     -> OrderListStore.Event.SearchClickedEvent
        is OrderListContract.OrderListEvent.FilterSelectedEvent -> OrderListStore.Event.FilterSelectedEvent(input.dateTime, input.checkedMenuId)
        OrderListContract.OrderListEvent.ChangeLocationEvent  -> OrderListStore.Event.ScanButtonClickedEvent
    }
}

/**
 * Emits ShowSearchEffect only when the state has a menu list state, that state has no menu items,
 * and enableEmptyListStateOnEmptyMenuList is false. A null input gives a null menuListState and
 * therefore null. An empty menu with the flag set to true also gives null.
 */
val stateToOutput: (OrderListStore.ViewState?) -> OrderListContract.OrderListEffect? = { input ->
    val menuListState = input?.menuListState
    if (
        menuListState != null
        && menuListState.hasNoMenuItems()
        && !menuListState.enableEmptyListStateOnEmptyMenuList
    ) {
        OrderListEffect.ShowSearchEffect
    } else {
        null
    }
}

/**
 * Builds the change-location view's prefix from the order type and passes the location unchanged.
 * DeliveryOrder and TimeSlotOrder share the delivery label. Each label is followed by ": ", so
 * TakeOutOrder gives the pickup string plus ": ". Any other order type, including null, leaves the
 * prefix null.
 */
fun orderStoreToChangeLocationModel(resources: Resources) : (OrderListStore.ViewState) -> ChangeLocationView.ChangeLocationState = { input ->
    val orderTypePrefix = when (input.orderType) {
        OrderType.DeliveryOrder,OrderType.TimeSlotOrder         -> "${resources.getString(R.string.mgn_order_type_delivery)}: "
        OrderType.TakeOutOrder -> "${resources.getString(R.string
            .mgn_order_type_pickup)}: "
        OrderType.InRestaurantQuickOrder -> "${resources.getString(R.string.mgn_order_type_quick)}: "
        else                                                -> null
    }

    ChangeLocationView.ChangeLocationState(
        orderTypePrefix,
        input.location
    )
}

/**
 * Popular items come from running the mapper over menuListState.menus; when either is null the
 * list is empty rather than null. Only the first entry of banners becomes bannerType, so an empty
 * banners list gives a null bannerType. All other fields are copied from the state unchanged.
 */
fun orderStoreToOrderViewModel(popularItemUiModelMapper: PopularItemUiModelMapper) : (OrderListStore.ViewState) -> OrderListView.OrderListModel = { input ->

    val menuItemGroupUiModels   =  input.menuListState?.menus?.let { popularItemUiModelMapper.map(it) } ?: emptyList()

    OrderListView.OrderListModel(
        isLoading               = input.isLoading,
        errorMessage            = input.errorMessage,
        customer                = input.customer,
        location                = input.location,
        stateOfOrdering         = input.stateOfOrdering,
        popularMenuItems        = menuItemGroupUiModels,
        menuListState           = input.menuListState,
        isBtnCheckoutVisible    = input.isBtnCheckoutVisible,
        basketItemCount         = input.basketItemCount,
        basketItemPrice         = input.basketItemPrice,
        newsMessage             = input.newsMessage,
        discounts               = input.discounts,
        filter                  = input.filter,
        timeSlotOrderData       = input.timeSlotOrderData,
        orderType               = input.orderType,
        bannerType              = input.banners.firstOrNull(),
        isSingleLocationInCampus    = input.isSingleLocationInCampus,
        recallMessage               = input.recallMessage,
        showDailyNutritionInfo      =  input.showDailyNutritionInfo,
        showDescriptionForMenuItemList = input.showDescriptionForMenuItemList,
        canChangeTime               = input.canChangeTime,
        isDisplayZeroCalories       = input.isDisplayZeroCalories,
        pickUpTimeIncrement         = input.pickUpTimeIncrement,
        isPreorderEnabled           = input.isPreorderEnabled,
        availablePointsAmount       = input.availablePointsAmount,
        isRedeemPointsAvailable     = input.isRedeemPointsAvailable,
        badgeModelList              = input.badgeModelList
    )
}

/**
 * The allergy icon is shown unless getDisplayAllergies() returns false; a missing location or
 * missing preferences makes the chain null, and null != false is true. Whether change-location is
 * enabled depends only on the order type: it is the inverse of the subtitle check. So the toolbar
 * shows either a restaurant subtitle or the change-location option, never both.
 */
fun orderStoreToToolbarModel(resources: Resources) : (OrderListStore.ViewState) -> MenuToolbarView.Model = { input ->
    val displayAllergyIcon = input.location?.preferences?.getDisplayAllergies() != false
    val orderType = input.orderType
    val title = if (input.isMultiMenu) {
        // In multi-menu mode the title is just the order-type label. InRestaurantTableOrder has no
        // branch here and falls to the restaurant name, or "" if the name is null.
        when (orderType) {
            OrderType.DeliveryOrder, OrderType.TimeSlotOrder    -> resources.getString(R.string.mgn_order_type_delivery)
            OrderType.TakeOutOrder                              -> resources.getString(R.string.mgn_order_type_pickup)
            OrderType.InRestaurantQuickOrder                    -> resources.getString(R.string.mgn_order_type_quick)
            else                                                -> input.restaurantName ?: ""
        }
    } else {
        // In single-menu mode the label and restaurant name are joined with ": ". For TakeOutOrder
        // with a null restaurantName this gives the pickup label followed by ": " and nothing
        // after it.
        when (orderType) {
            OrderType.DeliveryOrder, OrderType.TimeSlotOrder    ->
                "${resources.getString(R.string.mgn_order_type_delivery)}: ${input.restaurantName ?: ""}"
            OrderType.TakeOutOrder                              ->
                "${resources.getString(R.string.mgn_order_type_pickup)}: ${input.restaurantName ?: ""}"
            OrderType.InRestaurantQuickOrder                    ->
                "${resources.getString(R.string.mgn_order_type_quick)}: ${input.restaurantName ?: ""}"
            // Dine-in table orders get a fixed title without the restaurant name, and only in
            // single-menu mode.
            OrderType.InRestaurantTableOrder                    -> resources.getString(R.string.mgn_menu_item_list_dine_in_title)
            else                                                -> input.restaurantName ?: ""
        }
    }

    val subtitle = if (orderType.isSubtitleOrderType()) {
        // The subtitle may still be null when restaurantName is null, even for a subtitle order
        // type.
        input.restaurantName
    } else null

    val enableAllergy = input.hasAllergyPreference
    val enableChangeLocation = !orderType.isSubtitleOrderType()

    MenuToolbarView.Model(title, subtitle, enableAllergy, displayAllergyIcon, enableChangeLocation)
}
