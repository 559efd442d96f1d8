/*
 * Drives a menu list screen inside an ordering flow. View events arrive in handleEvent, which
 * either emits a one-shot effect or starts a use case whose results are handed to applyResult. The
 * overrides toViewState and toEffect then turn each wrapped result into a new ViewState and an
 * optional Effect, both chosen by the type of the result's data. Basket emissions trigger the menu
 * loads, and each menus result decorates the menus with discounts and rebuilds the notice badges.
 * InitialEvent has to come first, because most handlers and reductions read the lateinit flowData.
 * The private extensions at the end adapt model fields to the names read here and map badges to
 * banners and back.
 */
package com.lorlalin.shared.features.order.list

import app.orders.OrderEvent
import app.orders.OrderEventSender
import android.Manifest
import androidx.lifecycle.viewModelScope
import app.banner.BannerType
import badges.Badge
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.availability.AvailabilityTimeStatus
import com.lorlalin.shared.data.basket.CustomerBasket
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Discount
import com.lorlalin.shared.data.ui.DiscountLevel
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.LocationStateOfOrdering
import com.lorlalin.shared.data.ui.Menu
import com.lorlalin.shared.data.ui.MenuItemType
import com.lorlalin.shared.data.ui.canCheckout
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.domain.usecases.AddItemToBasketByScanCodeIdRequest
import com.lorlalin.shared.domain.usecases.AddItemToBasketByScanCodeIdResult
import com.lorlalin.shared.domain.usecases.AddScannedItemToBasketUseCase
import com.lorlalin.shared.domain.usecases.GetObservableCustomerResult
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.GetRestaurantMenusUseCase as GetMenusUseCase
import com.lorlalin.shared.domain.usecases.GetBadgesUseCase
import com.lorlalin.shared.domain.usecases.GetBadgesRequest
import com.lorlalin.shared.domain.usecases.GetObservableCustomerRequest
import com.lorlalin.shared.domain.usecases.GetObservableCustomerUseCase
import com.lorlalin.shared.domain.usecases.GetBadgesResult
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketResult
import com.lorlalin.shared.domain.usecases.basket.ClearBasketRequest
import com.lorlalin.shared.domain.usecases.basket.ClearBasketResult
import com.lorlalin.shared.domain.usecases.basket.ClearBasketUseCase
import com.lorlalin.shared.domain.usecases.basket.BasketUseCaseHolder
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketUseCase
import com.lorlalin.shared.domain.usecases.basket.RemoveOrderItemRequest
import com.lorlalin.shared.domain.usecases.basket.RemoveOrderItemResult
import com.lorlalin.shared.domain.usecases.basket.RemoveOrderItemUseCase
import com.lorlalin.shared.domain.usecases.order.UpdateBasketUseCase
import com.lorlalin.shared.domain.usecases.cards.GetCustomerCardBalancesUseCase as GetCardBalancesUseCase
import com.lorlalin.shared.features.location.curbside.GetCurbsideDataUseCase
import com.lorlalin.shared.features.order.MenuItemListAction
import com.lorlalin.shared.features.order.list.OrderListContract2.Effect
import com.lorlalin.shared.features.order.list.OrderListContract2.Event
import com.lorlalin.shared.features.order.list.OrderListContract2.Result2 as PartialResult
import com.lorlalin.shared.features.order.list.OrderListContract2.ViewState
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.text.TextMessage
import com.lorlalin.shared.util.formatDateTime
import com.lorlalin.shared.util.orZero
import com.lorlalin.shared.util.toLocationDateTime
import status.isClosedFlow
import extensions.isInRestaurantOrder
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import app.api2.Result2 as Resource

/**
 * ViewModel that maps UI intents to domain use-cases and exposes state/effects.
 */
class MenuItemListViewModel(
    val getMenusUseCase: GetMenusUseCase,
    val getCachedCustomerUseCase: GetCachedCustomerUseCase,
    getObservableCustomerUseCase: GetObservableCustomerUseCase,
    val cardBalanceUseCase: GetCardBalancesUseCase,
    val curbsideUseCase: GetCurbsideDataUseCase,
    val updateBasketUseCase: UpdateBasketUseCase,
    val clearBasketUseCase: ClearBasketUseCase,
    val basketItemUseCase: SubscribeBasketUseCase,
    val addItemUseCase: AddScannedItemToBasketUseCase,
    val removeOrderItemUseCase: RemoveOrderItemUseCase,
    val getBadgesUseCase: GetBadgesUseCase,
    val appSettings: AppSettings,
    val analyticsTracker: OrderEventSender
) : BaseViewModel<Event, ViewState, Effect>(), OrderListContract2 {

    /**
     * Assigned only by InitialEvent. Reading it earlier throws
     * UninitializedPropertyAccessException, and almost every handler, toEffect branch and
     * reduction reads it.
     */
    lateinit var flowData: MenuItemListFlowData
    /**
     * The running basket collection. InitialEvent cancels it before starting a new one, so only
     * one basket stream feeds SubscribeBasketResult at a time.
     */
    var basketSubscription: Job? = null
    /**
     * The last basket emitted, kept even when it belongs to another restaurant or order type. The
     * menus reduction writes preOrderTime and sessionParams back into it.
     */
    var basket: CustomerBasket<*>? = null

    // holds the badges the user has dismissed
    val itemsBuilder = MenuItemListBadgesBuilder(appSettings)

    /**
     * Discounts from the last menus result that carried a location. A later menus result without a
     * location reuses them.
     */
    var discounts: List<Discount> = emptyList()

    /**
     * Set to false after the first menu load driven by a basket result, and set back to true when
     * Init brings new flow data.
     */
    var initialLoad = true

    init {
        // The customer is observed for the whole life of the ViewModel. Each emission lands in
        // reduceSuccess as a GetObservableCustomerResult.
        launchFlowUseCase(getObservableCustomerUseCase, GetObservableCustomerRequest) { applyResult(it) }
    }

    /**
     * Routes each view event. Many branches only emit an effect. InitialEvent, FindItemEvent,
     * RemoveScannedItemClicked, FilterSelectedEvent and the clear-basket paths start use cases
     * whose results come back as results.
     */
    override fun handleEvent(input: Event) {
        when (val event = input) {
            is Event.InitialEvent -> {
                val newFlowData = event.initialFlowData

                // Only the first InitialEvent, or one whose flow data differs, restarts the loads.
                // A repeated identical event leaves the running subscriptions as they are.
                if (!::flowData.isInitialized || newFlowData != flowData) {
                    // The cached customer's result may start the card balance load, which happens
                    // only for non-guest customers (see reduceSuccess).
                    getCustomer()

                    // Must be assigned before getBadges, which reads flowData.restaurantId.
                    flowData = newFlowData
                    // Resetting this makes the next basket emission load the menus even if the
                    // basket itself did not change.
                    initialLoad = true
                    appSettings.customerSettings.setRestaurantId(flowData.restaurantId)

                    val locationId = newFlowData.restaurantId
                    val orderType = newFlowData.orderType
                    // Cancelling first leaves only the new subscription running. Its first
                    // emission loads the menus because initialLoad was just reset.
                    basketSubscription?.cancel()
                    basketSubscription = subscribeBasket(locationId, orderType)
                    getBadges()
                }
            }
            is Event.FindItemEvent -> {
                // The scanned code is looked up at the current restaurant. The result sets
                // lastScannedItem in the state and maps to AddItemToBasketByScanCodeIdEffect.
                val req = AddItemToBasketByScanCodeIdRequest(flowData.restaurantId, event.itemCode)
                launchFlowUseCase(addItemUseCase, req) { applyResult(it) }
            }
            is Event.PermissionRequested -> {
                event.permission == Manifest.permission.CAMERA
            }
            is Event.OnCameraPermissionAllowedEvent -> {
                // Only the camera permission opens the scanner.
                if (event.permission == Manifest.permission.CAMERA) {
                    applyEffect(Resource.Success(Effect.OpenScanner))
                }
            }
            is Event.PermissionStatusEvent -> {
                if (Manifest.permission.CAMERA.contains(event.permission) && !event.isAllowed) {
                    applyEffect(Resource.Success(Effect.ShowCameraPermissionDenied))
                }
            }
            Event.OrderOptionsClicked -> {
                // Each flow kind navigates to its own order-options screen with a fixed order
                // type. The add-item flow uses its own order type, and the scan-and-pay flow does
                // nothing.
                when (val currentFlowData = flowData) {
                    is MenuItemListFlowData.SelectMenuItemListForTakeOutFlowData -> {
                        // For curbside takeout the curbside data is fetched first, and its results
                        // go to OrderTypeCollector instead of applyResult.
                        if (currentFlowData.isCurbsideFlow) {
                            val req = GetCurbsideDataUseCase.GetCurbsideDataRequest(currentFlowData.restaurantId)
                            launchFlowUseCase(curbsideUseCase, req, OrderTypeCollector(this, currentFlowData))
                        } else {
                            // Non-curbside takeout navigates straight away, with the flag set to
                            // false.
                            applyEffect(Resource.Success(Effect.NavigateToTakeOutOrderEffect(currentFlowData.restaurantId, OrderType.TakeOutOrder, false)))
                        }
                    }
                    is MenuItemListFlowData.SelectMenuItemListForDeliveryFlowData -> {
                        applyEffect(Resource.Success(Effect.NavigateToDeliveryOrderEffect(currentFlowData.restaurantId, OrderType.DeliveryOrder, currentFlowData.deliveryAddressId)))
                    }
                    is MenuItemListFlowData.SelectMenuItemListForTimeSlotOrderFlowData -> {
                        applyEffect(Resource.Success(Effect.NavigateToTimeSlotOrderEffect(currentFlowData.restaurantId, OrderType.TimeSlotOrder)))
                    }
                    is MenuItemListFlowData.SelectMenuItemListForQuickOrderFlowData -> {
                        applyEffect(Resource.Success(Effect.NavigateToQuickOrderEffect(currentFlowData.restaurantId, OrderType.InRestaurantQuickOrder)))
                    }
                    is MenuItemListFlowData.SelectMenuItemListForDineInOrderFlowData -> {
                        applyEffect(Resource.Success(Effect.NavigateToDineInOrderEffect(currentFlowData.restaurantId, OrderType.InRestaurantTableOrder)))
                    }
                    is MenuItemListFlowData.AddMenuItemFlowData -> {
                        applyEffect(Resource.Success(Effect.NavigateToOrderEffect(currentFlowData.restaurantId, currentFlowData.orderType)))
                    }
                    is MenuItemListFlowData.ScanAndPayFlowData -> {
                    }
                }
            }
            Event.BasketClicked -> {
                // While enterprise menus are supported, the basket button does nothing.
                if (!appSettings.isEnterpriseMenusSupported) {
                    // Sent as a result rather than an effect. reduceSuccess keeps the state
                    // unchanged for ShowBasketEffect, and toEffect passes it through because it is
                    // an Effect.
                    applyResult(Resource.Success(Effect.ShowBasketEffect))
                }
            }
            // Checkout shows the basket regardless of the enterprise-menus setting.
            Event.CheckoutClicked -> applyResult(Resource.Success(Effect.ShowBasketEffect))

            Event.ChangeLocationWithClearConfirmed -> {
                // Navigation to location selection waits until the basket clear's result has been
                // applied, which itself maps to NavigateBackEffect.
                onChangeLocationWithClearConfirmed { applyEffect(Resource.Success(Effect.NavigateToLocationSelectionEffect(flowData.orderType))) }
            }

            // The change-time-slot row (the view's CheckoutClickedAction) reopens the location's time slots.
            Event.HelpClickedEvent -> applyEffect(Resource.Success(Effect.ShowTimeSlotSelectionEffect(flowData.restaurantId)))
            Event.ChangeLocationClicked -> {
                applyEffect(Resource.Success(Effect.NavigateToLocationSelectionEffect(flowData.orderType)))
            }
            is Event.UserClickedOnItem -> {
                // Routed through applyResult so that toEffect can choose between the sold-out
                // effect and details navigation. The state is left unchanged for this result.
                applyResult(Resource.Success(PartialResult.MenuItemDetailsResult(event.menuItem, event.parentGroupId, event.isSoldOut, event.transitions)))
            }
            Event.FilterClicked -> {
                // Does nothing until a menus result has supplied a filter.
                state.filter?.let { applyEffect(Resource.Success(PartialResult.ShowFilter(it))) }
            }
            Event.LocationInfoClicked -> {
                applyEffect(Resource.Success(Effect.ShowLocationInfoEffect))
            }
            is Event.FilterSelectedEvent -> loadMenus(event.dateTime, event.checkedMenuId)
            Event.OrderSummaryClicked -> {
                // basketItemCount counts only a basket that matches the flow's restaurant and
                // order type. For example, a basket of 2 items for another restaurant leaves the
                // count at 0, so the empty-basket effect is shown.
                if (state.basketItemCount > 0) applyEffect(Resource.Success(Effect.OpenOrderSummary(flowData.restaurantId)))
                else applyEffect(Resource.Success(Effect.ShowEmptyBasket))
            }
            Event.ScanButtonClickedEvent -> {
                applyEffect(Resource.Success(Effect.CheckPermissionEffect()))
            }
            Event.RemoveScannedItemClicked -> {
                // Does nothing when no item has been scanned. The request identifies the ordered
                // line by its clientItemId and always uses the scan-and-pay order type.
                state.lastScannedItem?.let { scannedItem ->
                    val menuItemDetail = scannedItem.menuItemDetail
                    val req = RemoveOrderItemRequest(flowData.restaurantId, menuItemDetail.id, menuItemDetail.name, OrderType.ScanAndPayOrder, scannedItem.orderedItem.clientItemId)
                    launchFlowUseCase(removeOrderItemUseCase, req)
                }
            }
            // The banner store's dismissed banners, as the badges they stand for.
            is Event.DismissedBannersChangedEvent -> handleEvent(Event.DismissedBadgesChanged(event.dismissedBanners.mapNotNull { it.toBadge() }))
            // The banner's buttons, as the badge it stands for: its negative button clicks the badge, its positive one
            // takes the badge's action.
            is Event.NegativeBannerBtnClickedEvent -> event.banner.toBadge()?.let { handleEvent(Event.BadgeClicked(it)) }
            is Event.PositiveBannerBtnClickedEvent -> event.banner.toBadge()?.let { handleEvent(Event.BadgeActionClicked(it)) }
            is Event.DismissedBadgesChanged -> {
                // Stored on the builder, so that buildBadges leaves out the dismissed view-only
                // and loyalty badges from now on.
                itemsBuilder.dismissedBadges = event.badges

                val currentState = state
                // The badges are rebuilt from the current state's location, ordering state and
                // daily-specials flag, so dismissals take effect without reloading the menus.
                val groupedBadges = buildBadges(
                    restaurant = currentState.location,
                    stateOfOrdering = currentState.stateOfOrdering,
                    showDailySpecials = currentState.showDailySpecials
                )
                applyResult(Resource.Success(PartialResult.BadgesChanged(groupedBadges)))
            }
            is Event.BadgeClicked -> {
                // Only the pre-order-unavailable badge reacts to a click, and it opens the filter
                // only once one has been loaded.
                if (event.badge == Badge.Notice.PreOrderUnavailable) {
                    state.filter?.let { applyEffect(Resource.Success(PartialResult.ShowFilter(it))) }
                }
            }
            is Event.BadgeActionClicked -> {
                if (event.badge == Badge.Notice.PreOrderUnavailable) {
                    // Clears the basket without any follow-up navigation, unlike
                    // ChangeLocationWithClearConfirmed, though the clear result still maps to
                    // NavigateBackEffect.
                    onChangeLocationWithClearConfirmed(null)
                }
            }
            Event.SearchClickedEvent -> {
                applyEffect(Resource.Success(Effect.ShowSearchEffect))
            }
            is Event.OnMenuChangedEvent -> {
                val menu = event.menu
                if (menu != null) {
                    // Sends the restaurant name, the order type's name and the menu's name. A null
                    // menu sends nothing.
                    analyticsTracker.sendAll(OrderEvent.LocationOrderEvent(flowData.restaurantName, flowData.orderType.name, menu.name))
                }
            }
            is Event.ScreenResumedEvent -> {
            }
            is Event.OnListMenuGroupBtnClickedEvent -> applyResult(
                Resource.Success(
                    OnMenuGroupChangeExpandResult(state.menuListState?.menus?.map { menu ->
                        menu.copy(
                            menuItemGroups = menu.menuItemGroups.map { menuItemGroup ->
                                if (menuItemGroup.id == event.menuItemGroupId) menuItemGroup.copy(isExpanded = !menuItemGroup.isExpanded) else menuItemGroup
                            }
                        )
                    })
                )
            )
            Event.CloseClickedEvent -> {
                when {
                    // In-restaurant orders navigate back. Every other order type shows the basket
                    // instead.
                    isInRestaurantOrder(flowData.orderType) -> {
                        applyEffect(Resource.Success(Effect.NavigateBackEffect))
                    }
                    else -> { applyEffect(Resource.Success(Effect.ShowBasketEffect)) }
                }
            }
            else -> Unit
        }
    }

    /**
     * Chooses the one-shot effect for a result. Success data is matched by type, errors become a
     * message, and loading yields no effect.
     */
    override fun toEffect(result: Resource<*>): Effect? {
        return when (result) {
            is Resource.Success -> {
                when (val data = result.data) {
                    is PartialResult.MenuItemDetailsResult -> {
                        if (data.isSoldOut) {
                            Effect.ShowSoldOut
                        } else {
                            // The last argument is true when any of the item's types is
                            // RecipeItem.
                            Effect.NavigateToDetailsEffect(
                                flowData.restaurantId,
                                data.menuItem.id,
                                data.parentGroupId,
                                state.stateOfOrdering,
                                data.transitions,
                                data.menuItem.getMenuItemTypes().any { it == MenuItemType.RecipeItem }
                            )
                        }
                    }
                    is PartialResult.ShowFilter -> Effect.ShowFilterEffect(data.filter)
                    is PartialResult.ClearScannedItem -> Effect.ScannedItemCleared
                    is RemoveOrderItemResult -> Effect.OrderItemRemoved
                    is GetMenusUseCase.LocationMenuDetailsResult -> {
                        // After each menus result, the flow's pending action picks the effect:
                        // scroll to a group or menu, scroll to the first daily-special menu, or
                        // open an item. The action stays in flowData, so every menus result for
                        // the same flow data, including a filter reload, emits it again.
                        when (val action = flowData.action) {
                            is MenuItemListAction.ScrollToMenuItemGroupAction -> {
                                Effect.ScrollToMenuItemGroupEffect(action.menuGroupId)
                            }
                            is MenuItemListAction.ScrollToMenuAction -> {
                                Effect.ScrollToMenuEffect(action.menuId)
                            }
                            MenuItemListAction.ScrollToDailySpecialAction -> {
                                // Yields no effect when no menu is flagged as the daily special.
                                data.locationMenuDetails.menus.firstOrNull { it.isDailySpecialMenu }?.let {
                                    Effect.ScrollToMenuEffect(it.id)
                                }
                            }
                            is MenuItemListAction.ShowMenuItemAction -> showMenuItemEffect(
                                action.menuItem.id,
                                -1,
                                action.isSoldOut,
                                action.menuItem.getMenuItemTypes().any { it == MenuItemType.RecipeItem }
                            )
                            is MenuItemListAction.ShowMenuItemAndRedeemItAction -> showMenuItemEffect(
                                action.menuItemId,
                                action.parentGroupId,
                                false,
                                action.isRecipe
                            )
                            // With no pending action, a menus result produces no effect.
                            null -> null
                        }
                    }
                    is AddItemToBasketByScanCodeIdResult -> Effect.AddItemToBasketByScanCodeIdEffect(data.scannedItem)
                    is Effect.ShowEmptyBasket -> data
                    is ClearBasketResult -> Effect.NavigateBackEffect
                    is Effect -> data
                    else -> null
                }
            }
            is Resource.Error -> {
                // Server errors show their own description and connection errors get a dedicated
                // effect. Any other exception shows a fixed generic message.
                when (val exception = result.exception) {
                    is ServerException -> Effect.ErrorEffect(TextMessage.CharSequenceTextMessage(exception.errorDescription))
                    is ConnectionException -> Effect.ShowConnectionError
                    else -> Effect.ErrorEffect(TextMessage.CharSequenceTextMessage("Sorry, something went wrong"))
                }
            }
            is Resource.Loading -> null
        }
    }

    /**
     * Success data is reduced by its type, and a null reduction keeps the current state. Errors
     * and loading change only isLoading.
     */
    override fun toViewState(result: Resource<*>): ViewState {
        state.let { state ->
            return when (result) {
                is Resource.Success -> state.reduceSuccess(result.data) ?: state

                is Resource.Error -> state.copyForError()

                is Resource.Loading -> state.copyForLoading()
            }
        }
    }

    /**
     * Reduces one success payload into a new state and can start follow-up work as a side effect:
     * card balances for a non-guest customer, menu loads on basket emissions, and NoMenusResult
     * when the menus are empty. A payload type not listed throws IllegalArgumentException.
     */
    private fun ViewState.reduceSuccess(result: Any?): ViewState? {
        return when (result) {
            is GetCachedCustomerUseCase.GetCachedCustomerResult -> {
                val customer = result.customer
                if (!customer.isGuest) {
                    // Card balances load only for non-guest customers. Guests keep the default
                    // card fields.
                    launchFlowUseCase(cardBalanceUseCase, GetCardBalancesUseCase.Params(0)) { applyResult(it) }
                }
                copy(customer = customer)
            }
            is GetObservableCustomerResult -> copy(isLoading = false, customer = result.customer)

            is GetCardBalancesUseCase.GetCustomerCardBalancesResult -> {
                // The remaining balance is the first balance's total minus its pending amount
                // (total minus available), which works out to the available amount. For example,
                // total 50 and available 30 give 50 − 20 = 30. A negative result shows as 0, and
                // no balances at all give 0.
                val balance = result.balances.firstOrNull()
                val remaining = orZero(balance?.balance) - result.pendingAmount
                val cardBalance = orZero(if (remaining >= 0.0) remaining else null)
                copy(isLoading = false, canPayWithCard = result.canPayWithCard, cardBalance = cardBalance)
            }

            is OnMenuGroupChangeExpandResult -> {
                // Keeps the current empty-list setting. With no menu state yet, it stays null.
                val menusState = this.menuListState?.let { ViewState.MenuListState(result.menus, it.enableEmptyListStateOnEmptyMenuList) }
                copy(menuListState = menusState)
            }

            is GetMenusUseCase.LocationMenuDetailsResult -> {
                val locationMenus = result.locationMenuDetails
                val isMenuFromCache = result.isSingleLocationInCampus
                val location = locationMenus?.location

                // the location message is shown until it expires
                val locationMessage = if (location != null) {
                    // A message with no expiry is always shown. One whose expiry is already in the
                    // past is dropped.
                    val messageExpiry = location.newsExpiryDatetime
                    if (messageExpiry == null || !messageExpiry.isBeforeNow) location.newsText else null
                } else {
                    null
                }
                val locationNote = locationMenus?.location?.recallMessage
                var menus = locationMenus?.menus
                val filter = locationMenus?.filter
                // A result without menu details counts as UNDEFINED, which skips the pre-order
                // write below.
                val stateOfOrdering = locationMenus?.stateOfOrdering ?: LocationStateOfOrdering.UNDEFINED

                // The basket's pre-order time is rewritten only while ordering or pre-ordering is
                // available, and only when the new filter date differs from the date already
                // shown. The first load, which has no filter yet, leaves the basket untouched.
                if (stateOfOrdering == LocationStateOfOrdering.ORDER_AVAILABLE ||
                    stateOfOrdering == LocationStateOfOrdering.PRE_ORDER_AVAILABLE
                ) {
                    val time = filter?.selectedDate
                    val currentFilter = this.filter
                    if (currentFilter != null && time != null && currentFilter.selectedDate != time) {
                        basket?.preOrderTime = formatDateTime(time)
                    }
                }

                // The checked menus are stored in the basket's session params only when they
                // changed. The basket reduction later reads them back as the menu ids to load.
                basket?.sessionParams?.let { params ->
                    basket?.sessionParams = if (params.filterCheckedMenus != filter?.checkedMenus) {
                        params.copy(filter?.checkedMenus)
                    } else {
                        params
                    }
                }

                // A result without a location keeps the earlier discounts.
                if (location != null) {
                    this@MenuItemListViewModel.discounts = location.discounts
                }

                // Each discount item is matched by id at its level. A MENU item sets the discount
                // of the first menu with that id. A MENU_ITEM_GROUP or MENU_ITEM item is appended
                // to the first matching group or item across all menus. The menu models are
                // changed in place.
                if (menus != null) {
                    // attach each discount to the menus, groups and items it targets
                    var discountsApplied = false
                    // For example, a discount listing MENU id 3 and MENU_ITEM id 7 sets menu 3's
                    // discount and appends itself to item 7's discount list.
                    for (discount in this@MenuItemListViewModel.discounts) {
                        for (item in discount.discountItems.filter { it.level == DiscountLevel.MENU }) {
                            val menu = menus.firstOrNull { item.id == it.id }
                            if (menu != null) {
                                menu.discount = discount
                                discountsApplied = true
                            }
                        }
                        for (item in discount.discountItems.filter { it.level == DiscountLevel.MENU_ITEM_GROUP }) {
                            val group = menus.flatMap { it.menuItemGroups }.firstOrNull { item.id == it.id }
                            if (group != null) {
                                group.discounts = (group.discounts ?: emptyList()) + discount
                                discountsApplied = true
                            }
                        }
                        for (item in discount.discountItems.filter { it.level == DiscountLevel.MENU_ITEM }) {
                            val menuItem = menus.flatMap { it.menuItemGroups }
                                .flatMap { it.menuItems }
                                .firstOrNull { item.id == it.id }
                            if (menuItem != null) {
                                menuItem.discounts = (menuItem.discounts ?: emptyList()) + discount
                                discountsApplied = true
                            }
                        }
                    }
                    if (discountsApplied) {
                        // Copies the list once anything was attached. The copy holds the same,
                        // now-changed, menu objects.
                        menus = ArrayList(menus)
                    }
                }

                val isEmptyAllowed = appSettings.isEmptyMenuAllowed()
                val menusState = ViewState.MenuListState(menus, isEmptyAllowed)
                // Badges are built only when the menus hold items. They use the previous state's
                // showDailySpecials, because the new value is computed further down.
                val badges = if (!menusState.hasNoMenuItems()) {
                    buildBadges(location, stateOfOrdering, this.showDailySpecials)
                } else {
                    emptyList()
                }
                // With no items and empty menus not allowed, NoMenusResult is sent. It leaves the
                // state as it is and maps to no effect.
                if (menusState.hasNoMenuItems() && !isEmptyAllowed) {
                    applyResult(Resource.Success(NoMenusResult))
                }
                // Browse-only locations show daily specials only when ordering is enabled in the
                // settings. Every other location, or no location, shows them.
                val showDailySpecials = if (location != null && location.isBrowseOnly()) appSettings.isOrderingEnabled() else true
                val locationName = locationMenus?.location?.name
                val showItemImages = location?.preferences?.showItemImages ?: false

                // The order type here comes from the flow data, while the basket reduction takes
                // it from the matching basket.
                copy(
                    isLoading = false,
                    location = location,
                    stateOfOrdering = stateOfOrdering,
                    menuListState = menusState,
                    restaurantName = locationName,
                    orderType = flowData.orderType,
                    newsMessage = locationMessage,
                    discounts = this@MenuItemListViewModel.discounts,
                    filter = filter,
                    badges = badges,
                    banners = badges.mapNotNull { it.toBanner() },
                    isSingleLocationInCampus = isMenuFromCache,
                    recallMessage = locationNote,
                    showItemImages = showItemImages,
                    showDailySpecials = showDailySpecials
                )
            }

            is PartialResult.MenuItemDetailsResult, is Effect.ShowBasketEffect, is Effect.OpenOffers -> this

            is SubscribeBasketResult -> {
                val newBasket = result.basket
                // Kept even when it does not match the flow, so that the menus reduction can write
                // into it.
                basket = newBasket

                // Only a basket for the same restaurant and order type as the flow counts. Any
                // other basket is treated as no basket, for example a takeout basket while a
                // delivery flow is open.
                val matchingBasket = if (newBasket != null &&
                    newBasket.location.id == flowData.restaurantId &&
                    newBasket.orderType == flowData.orderType
                ) newBasket else null

                // Scan-and-pay flows never load menus from basket emissions.
                if (flowData.orderType != OrderType.ScanAndPayOrder) {
                    // These are the ids of the checked menus saved in the matching basket. When
                    // none are saved, an empty set is passed on.
                    val menuIds = matchingBasket?.sessionParams?.filterCheckedMenus
                        ?.filter { it.isChecked }
                        ?.map { it.menu.id }
                        ?.toSet()
                        ?: emptySet()

                    // Time-slot orders load on the first emission and again whenever the basket's
                    // time-slot data differs from the state's. Choosing another slot therefore
                    // reloads the menus at that slot's time.
                    if (flowData.orderType == OrderType.TimeSlotOrder) {
                        val timeSlotOrderData = matchingBasket?.timeSlotOrderData
                        if (initialLoad || this.timeSlotOrderData != timeSlotOrderData) {
                            loadMenus(matchingBasket?.timeSlotOrderData?.dateTime, menuIds)
                            initialLoad = false
                        }
                    } else if (initialLoad) {
                        // Other order types load only once per InitialEvent. They use the basket's
                        // pre-order time, parsed as ISO text and moved into the location's time
                        // zone. Failing that they use the filter's selected date, and failing both
                        // they load with no time.
                        val preOrderTime = matchingBasket?.preOrderTime
                        var time: DateTime? = if (matchingBasket != null && preOrderTime != null) {
                            toLocationDateTime(matchingBasket.location.timeZone, org.joda.time.format.ISODateTimeFormat.dateTimeParser().parseDateTime(preOrderTime))
                        } else {
                            null
                        }
                        if (time == null) {
                            time = this.filter?.selectedDate
                        }
                        loadMenus(time, menuIds)
                        initialLoad = false
                    }
                }

                if (matchingBasket != null) {
                    // itemCount sums the quantities of all lines, while sentItemCount sums only
                    // the lines whose isNeedSentToKitchen is false. For example, lines of 2 and 1,
                    // with the second still to be sent, give 3 and 2.
                    val itemCount = matchingBasket.orderItems.sumOf { it.quantity }
                    val sentItemCount = matchingBasket.orderItems.filter { !it.isNeedSentToKitchen }.sumOf { it.quantity }
                    val inRestaurant = isInRestaurantOrder(matchingBasket.orderType)
                    // In-restaurant orders always show the button and count only lines already
                    // sent. Other orders show it only when there are items and checkout is allowed
                    // at that location.
                    val showBasketButton = if (inRestaurant) {
                        true
                    } else {
                        itemCount > 0 && canCheckout(matchingBasket.location, appSettings.isOrderingEnabled())
                    }
                    val basketItemCount = if (inRestaurant) sentItemCount else itemCount
                    val basketTotal = matchingBasket.orderItems.sumOf { it.price }
                    val timeSlotOrderData = matchingBasket.timeSlotOrderData
                    val preferences = matchingBasket.location.preferences
                    copy(
                        isBtnCheckoutVisible = showBasketButton,
                        basketItemCount = basketItemCount,
                        basketItemPrice = basketTotal,
                        orderType = matchingBasket.orderType,
                        timeSlotOrderData = if (timeSlotOrderData != null && matchingBasket.orderType == OrderType.TimeSlotOrder) timeSlotOrderData else null,
                        showItemImages = preferences?.showItemImages ?: false
                    )
                } else {
                    // With no matching basket, the basket fields reset to empty and the order type
                    // comes from the flow.
                    copy(
                        isBtnCheckoutVisible = false,
                        basketItemCount = 0,
                        basketItemPrice = 0.0,
                        orderType = flowData.orderType,
                        timeSlotOrderData = null
                    )
                }
            }

            is GetBadgesResult -> copy(badgeModelList = result.badges)

            is AddItemToBasketByScanCodeIdResult -> copy(isLoading = false, lastScannedItem = result.scannedItem)

            is PartialResult.ClearScannedItem, is RemoveOrderItemResult -> copy(isLoading = false, lastScannedItem = null)

            is PartialResult.BadgesChanged -> copy(badges = result.badges, banners = result.badges.mapNotNull { it.toBanner() })

            is ClearBasketResult, NoMenusResult -> this

            is UpdateViewStateResult -> result.viewState

            else -> throw IllegalArgumentException("Success is not handled for data = $result")
        }
    }

    private fun ViewState.copyForError(): ViewState {
        return copy(isLoading = false)
    }

    private fun ViewState.copyForLoading(): ViewState {
        return copy(isLoading = true)
    }

    /**
     * While viewState holds no value, a default built from the settings is returned, so handlers
     * can read the state before the first reduction. This default is rebuilt on every read and is
     * never stored.
     */
    val state: ViewState
        get() = viewState.value ?: run {
            val isViewOnlyMode = appSettings.isEnterpriseMenusSupported
            ViewState(
                false, null, null, null, LocationStateOfOrdering.UNDEFINED, null, false, 0, 0.0, null, null,
                isViewOnlyMode, null, emptyList(), emptyList(), null, null, null, emptyList(), false, null, false,
                false, true, appSettings.showZeroCalories(), appSettings.defaultPickUpTimeIncrement, true, true, 0.0
            )
        }

    /**
     * Clears the basket at the current restaurant. The ClearBasketResult is applied first, which
     * maps to NavigateBackEffect, and onComplete runs after that.
     */
    fun onChangeLocationWithClearConfirmed(onComplete: (() -> Unit)?) {
        val req = ClearBasketRequest(flowData.restaurantId)
        launchFlowUseCase(clearBasketUseCase, req) { result ->
            applyResult(result)
            onComplete?.invoke()
        }
    }

    /**
     * Builds the notice badges in a fixed order: view-only, closed, loyalty, then pre-order
     * unavailable. View-only and loyalty are skipped once dismissed. Closed and pre-order
     * unavailable are added whatever has been dismissed.
     */
    fun buildBadges(
        restaurant: Location?,
        stateOfOrdering: LocationStateOfOrdering,
        showDailySpecials: Boolean
    ): ArrayList<Badge> {
        val builder = itemsBuilder
        val badges = ArrayList<Badge>()

        if (stateOfOrdering == LocationStateOfOrdering.VIEW_ONLY_MODE || (restaurant != null && restaurant.isBrowseOnly())) {
            if (!builder.dismissedBadges.contains(Badge.Notice.ViewOnly)) {
                badges.add(Badge.Notice.ViewOnly)
            }
        }

        // The closed badge appears when the location is temporarily closed, in a closed state,
        // able to order now, or not working today. Its flag is true when it can order now, or when
        // daily specials are shown and the location takes advance orders. For example, a location
        // that is closed, has no advance orders and cannot order now gives Closed(false).
        if (restaurant != null && (restaurant.isTemporarilyClosed ||
                    isClosedFlow(restaurant.availabilityStatus) ||
                    restaurant.canOrderNow() ||
                    restaurant.availabilityStatus == AvailabilityTimeStatus.NOT_WORKED_TODAY)
        ) {
            val closingSoon = restaurant.canOrderNow()
            badges.add(Badge.Notice.Closed((showDailySpecials && restaurant.isHasAdvancedOrders()) || closingSoon))
        }

        // Loyalty appears only when the location does not hide it and loyalty is enabled. A
        // missing location or missing preferences count as hidden.
        val loyaltyHidden = restaurant?.preferences?.isLoyaltyHidden ?: true
        if (!loyaltyHidden && builder.appSettings.isLoyaltyEnabled) {
            if (restaurant == null) {
                return badges
            }
            // Loyalty dismissals are kept per location id, so dismissing the badge at one location
            // leaves it shown at the others.
            val dismissedLocationIds = builder.dismissedBadges
                .filterIsInstance<Badge.Notice.Loyalty>()
                .map { it.locationId }
            if (!dismissedLocationIds.contains(restaurant.id)) {
                badges.add(Badge.Notice.Loyalty(restaurant.id))
            }
        }

        if (stateOfOrdering == LocationStateOfOrdering.PRE_ORDER_UNAVAILABLE) {
            badges.add(Badge.Notice.PreOrderUnavailable)
        }
        return badges
    }

    /** The menus being loaded for the latest time and menus asked for (loadMenus). */
    private var menusJob: Job? = null

    /**
     * Requests the menus for the flow's restaurant and order type at forTime, where null means no
     * time, together with the given menu ids. Each emission goes through applyResult.
     */
    fun loadMenus(forTime: DateTime?, menusIdFilter: Set<Int>?) {
        // A newer load cancels one still running, so a late list for an older time never
        // replaces the newer one.
        menusJob?.cancel()
        menusJob = viewModelScope.launch {
            val req = GetMenusUseCase.GetRestaurantMenusRequest(
                flowData.restaurantId,
                flowData.orderType,
                appSettings.isEnterpriseMenusSupported,
                forTime, menusIdFilter ?: emptySet()
            )
            getMenusUseCase(req).collect { applyResult(it) }
        }
    }

    /**
     * Builds the effect for an item opened from a flow action. A sold-out item shows the sold-out
     * effect; otherwise the details open with no transitions.
     */
    fun showMenuItemEffect(itemCode: Int,
                           parentGroupId: Int,
                           isSoldOut: Boolean,
                           isRecipe: Boolean): Effect {
        return when {
            isSoldOut -> Effect.ShowSoldOut
            else -> Effect.NavigateToDetailsEffect(
                flowData.restaurantId,
                itemCode,
                parentGroupId,
                state.stateOfOrdering,
                emptyList(),
                isRecipe
            )
        }
    }

    /**
     * Collects every basket emission into applyResult until the returned job is cancelled by the
     * next InitialEvent that brings new flow data.
     */
    private fun subscribeBasket(restaurantId: Int, orderType: OrderType): Job {
        return viewModelScope.launch {
            basketItemUseCase(BasketUseCaseHolder).collect { applyResult(it) }
        }
    }

    /**
     * Each emission arrives in reduceSuccess as a GetCachedCustomerResult.
     */
    private fun getCustomer() {
        viewModelScope.launch {
            getCachedCustomerUseCase(Unit).collect { applyResult(it) }
        }
    }

    /**
     * The result only sets badgeModelList. The built badges and banners stay as they were.
     */
    private fun getBadges() {
        viewModelScope.launch {
            getBadgesUseCase(GetBadgesRequest).collect { applyResult(it) }
        }
    }

    /**
     * Carries the menus with one group's expansion toggled. It is reduced into a new menu list
     * state that keeps the current empty-list setting.
     */
    data class OnMenuGroupChangeExpandResult(val menus: List<Menu>?)

    /**
     * Sent when the menus have no items and empty menus are not allowed. It changes neither the
     * state nor the effects.
     */
    object NoMenusResult

    /**
     * Replaces the whole state. A null viewState makes reduceSuccess return null, so toViewState
     * keeps the current state.
     */
    data class UpdateViewStateResult(val viewState: ViewState?)
}

// The view model reads these under other names than the models declare.
private fun orZero(value: Double?): Double = value.orZero()
private val com.lorlalin.shared.data.ui.PaymentCardBalance.balance: Double get() = totalAmount
// What is not yet available of the first balance.
private val GetCardBalancesUseCase.GetCustomerCardBalancesResult.pendingAmount: Double
    get() = balances.firstOrNull()?.let { it.totalAmount - it.totalAvailableAmount } ?: 0.0
/**
 * True only when the first balance has more than 0 available. No balances give false.
 */
private val GetCardBalancesUseCase.GetCustomerCardBalancesResult.canPayWithCard: Boolean
    get() = (balances.firstOrNull()?.totalAvailableAmount ?: 0.0) > 0.0
// The basket's pre-order time is its target time (ISO date-time text).
private var com.lorlalin.shared.data.basket.CustomerBasket<*>.preOrderTime: String?
    get() = (this as? com.lorlalin.shared.data.basket.Basket<*>)?.targetTime
    set(value) { (this as? com.lorlalin.shared.data.basket.Basket<*>)?.targetTime = value }
/**
 * Joda's toString writes ISO 8601 text, which the basket reduction reads back with the ISO parser.
 */
private fun formatDateTime(time: DateTime): String = time.toString()
// No location data carries these: images off, never temporarily closed, loyalty shown.
private val com.lorlalin.shared.data.ui.Preferences.showItemImages: Boolean get() = false
private val com.lorlalin.shared.data.ui.Location.isTemporarilyClosed: Boolean get() = false
private val com.lorlalin.shared.data.ui.Preferences.isLoyaltyHidden: Boolean get() = false

// The list's views draw a badge as its banner: view-only, closed (or closing soon) and pre-order
// unavailable. The loyalty badge has no banner.
private fun Badge.toBanner(): BannerType.Closed? = when (this) {
    Badge.Notice.ViewOnly -> BannerType.Closed.Permanent
    is Badge.Notice.Closed -> BannerType.Closed.ClosedMode(canPreOrder)
    Badge.Notice.PreOrderUnavailable -> BannerType.Closed.Hidden
    else -> null
}

/**
 * Reverses toBanner for the three banners it produces, so dismissed banners and banner button
 * clicks map back to their badges. A closed banner's availabilityOfVisitWhileClosed becomes the
 * badge's flag, and any other banner maps to no badge.
 */
private fun BannerType.toBadge(): Badge? = when (this) {
    BannerType.Closed.Permanent -> Badge.Notice.ViewOnly
    is BannerType.Closed.ClosedMode -> Badge.Notice.Closed(availabilityOfVisitWhileClosed)
    BannerType.Closed.Hidden -> Badge.Notice.PreOrderUnavailable
    else -> null
}
