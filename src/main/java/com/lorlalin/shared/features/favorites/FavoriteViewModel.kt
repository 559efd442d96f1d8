/*
 * Drives the favourites screen: it loads the cached customer, then the basket, then the favourites
 * list, and reorders one chosen favourite into the basket. toViewState and toEffect turn use-case
 * results into screen state and one-off effects, and toViewState also starts follow-up work, so
 * handling one result can launch the next step. A reorder keeps its progress in the mutable fields
 * selectedMenuItem, chosenLocation and timeSlot, which every reorder start resets. It ends in
 * addSelectedItemToBasket once an item and a location are known, plus a time slot for time-slot
 * orders.
 */
package com.lorlalin.shared.features.favorites

import androidx.lifecycle.viewModelScope
import app.orders.OrderEventSender
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.basket.CustomerBasket
import com.lorlalin.shared.data.brands.BrandLocation
import com.lorlalin.shared.data.brands.ObserveSelectedBrandUseCase
import com.lorlalin.shared.data.brands.ObserveSelectedBrandUseCaseRequest
import com.lorlalin.shared.data.brands.ObserveSelectedBrandUseCaseResult
import com.lorlalin.shared.data.brands.SelectedBrand
import com.lorlalin.shared.data.dataSource.CannotFindMenuItemException
import com.lorlalin.shared.data.dataSource.order.SharedOrderItem
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.network.request.ItemAvailabilityCheckRequest
import com.lorlalin.shared.data.network.request.ItemAvailabilityEntityType
import com.lorlalin.shared.data.ui.FavoriteOrderItem
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.domain.usecases.ConvertToOrderItemRequest
import com.lorlalin.shared.domain.usecases.ConvertToOrderItemResult
import com.lorlalin.shared.domain.usecases.ConvertToOrderItemUseCase
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.OrderItemMissedException
import com.lorlalin.shared.domain.usecases.basket.BasketUseCaseHolder
import com.lorlalin.shared.domain.usecases.basket.GetBasketsUseCase
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketResult
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketUseCase
import com.lorlalin.shared.domain.usecases.order.UpdateBasketRequest
import com.lorlalin.shared.domain.usecases.order.UpdateBasketUseCase
import com.lorlalin.shared.domain.usecases.reorder.CheckItemAvailabilityUseCase
import com.lorlalin.shared.domain.usecases.reorder.CheckItemAvailabilityUseCase.CheckItemAvailabilityRequest
import com.lorlalin.shared.domain.usecases.reorder.CheckItemAvailabilityUseCase.CheckItemAvailabilityResult
import com.lorlalin.shared.features.location.ChosenLocationData
import com.lorlalin.shared.features.location.GetLocationRequest
import com.lorlalin.shared.features.location.LocationDetailsUseCase
import com.lorlalin.shared.features.location.order_type.OrderTypeSelection
import com.lorlalin.shared.features.order.TimeSlotOrderData
import com.lorlalin.shared.features.order.details.AddToBasketRequest
import com.lorlalin.shared.features.order.details.AddToBasketUseCase
import com.lorlalin.shared.features.order.details.AddedToBasketResult
import com.lorlalin.shared.presentation.BaseViewModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.launch
import app.api2.Result2
import app.api2.getOrNull
import app.types2.UnitSingleton
import com.lorlalin.shared.util.mapSuccess

/**
 * Implements FavoritesContract; the three type arguments of BaseViewModel are the event, state and
 * effect types handled below.
 */
class FavoriteViewModel(
    private val favoritesUseCase: GetFavoriteOrderItemsUseCase,
    private val itemUseCase: RemoveFavoriteItemUseCase,
    private val addOrderItemUseCase: ConvertToOrderItemUseCase,
    private val orderUseCase: UpdateBasketUseCase,
    private val orderDetailsUseCase: AddToBasketUseCase,
    private val cachedCustomerUseCase: GetCachedCustomerUseCase,
    private val brandRepository: ObserveSelectedBrandUseCase,
    private val basketUseCase: SubscribeBasketUseCase,
    private val basketUpdateUseCase: GetBasketsUseCase,
    private val locationUseCase: LocationDetailsUseCase,
    private val reorderUseCase: CheckItemAvailabilityUseCase,
    private val analyticsTracker: OrderEventSender,
    private val appSettings: AppSettings,
) : BaseViewModel<FavoritesContract.FavoritesEvent, FavoritesContract.ViewState, FavoritesContract.FavoritesEffect>(), FavoritesContract {

    /**
     * Favourite being reordered; set when a reorder starts and read by addSelectedItemToBasket,
     * which does nothing while it is null.
     */
    private var selectedMenuItem: FavoriteOrderItem? = null
    /**
     * Location and order type for the current reorder; cleared at each reorder start, then filled
     * from the brand location, the basket, the location screen or a confirmed location.
     */
    private var chosenLocation: ChosenLocationData? = null
    /**
     * Delivery slot for the reorder; addSelectedItemToBasket requires it for TimeSlotOrder, and it
     * is written onto the basket after the item is added.
     */
    private var timeSlot: TimeSlotOrderData? = null

    /**
     * Latest brand from subscribeToSelectedBrand; its first location, if any, takes precedence
     * over the basket when a reorder starts.
     */
    private var selectedBrand: SelectedBrand? = null
    /**
     * Last basket passed to onBasketLoaded, or null when none exists; compared with the
     * favourite's location to decide whether the basket's settings can be reused.
     */
    private var basket: CustomerBasket<*>? = null

    /**
     * Through toViewState, the customer load leads to subscribeBasket and then to the favourites
     * request; the brand subscription runs alongside it and only fills selectedBrand.
     */
    init {
        getCustomer()
        subscribeToSelectedBrand()
    }

    /**
     * Events never set state directly; they update the reorder fields and hand results or effects
     * to applyResult and applyEffect.
     */
    override fun handleEvent(event: FavoritesContract.FavoritesEvent) {
        when (event) {
            is FavoritesContract.FavoritesEvent.RemoveFavoriteOrderItemEvent ->
                launchFlowUseCase(
                    useCase = itemUseCase,
                    collector = FavoritesStateCollector(this),
                    request = RemoveFavoriteRequest(
                        event.favoriteOrderMenuItem.id,
                    ),
                )
            is FavoritesContract.FavoritesEvent.OnFavoriteReorderStarted -> {
                // Reset before a path is chosen, so settings from an earlier reorder cannot leak
                // into this one.
                selectedMenuItem = event.favoriteOrderMenuItem
                chosenLocation = null
                timeSlot = null
                // Three paths are tried in order: the brand's first location, loaded so an order
                // type can be picked; then the current basket, if it is at the favourite's
                // location and not empty; otherwise the user is asked for a location.
                val location = selectedBrand?.locations?.firstOrNull()
                if (location != null) {
                    onFavoriteReorderStarted(location)
                } else if (basket?.location?.id == event.favoriteOrderMenuItem.locationId &&
                    !basket?.orderItems.isNullOrEmpty()
                ) {
                    // The current basket already belongs to the item's location, so reuse its settings
                    appSettings.clearReorderState()
                    // deliveryAddressId takes basket.partySize, or -1 when that is null;
                    // isCurbside takes basket.isReady.
                    chosenLocation = ChosenLocationData(
                        location = basket!!.location,
                        orderType = basket!!.orderType,
                        deliveryAddressId = basket!!.partySize ?: -1,
                        isCurbside = basket!!.isReady
                    )
                    // Must be set before addSelectedItemToBasket, which throws when the basket's
                    // order type is TimeSlotOrder and this is still null.
                    timeSlot = basket!!.timeSlotOrderData
                    addSelectedItemToBasket()
                } else {
                    appSettings.clearReorderState()
                    // Becomes LocationRequiredEffect in toEffect and only clears loading in
                    // toViewState.
                    applyResult(Result2.Success(FavoritesContract.LocationRequiredResult))
                }
            }
            is FavoritesContract.FavoritesEvent.OnLocationGotForOrderEvent ->
                onLocationChosen(event.chosenLocationData)
            is FavoritesContract.FavoritesEvent.OnDeliveryTimeSlotSelectedEvent -> {
                // Resumes a reorder paused by SelectDeliveryTimeSlotEffect; chosenLocation is kept
                // from onLocationChosen.
                timeSlot = event.data
                appSettings.clearReorderState()
                addSelectedItemToBasket()
            }
            // Effect only; the view state is not touched.
            FavoritesContract.FavoritesEvent.OnRefreshEvent ->
                applyEffect(Result2.Success(FavoritesContract.FavoritesEffect.RefreshEffect))
            // Re-runs the customer load, which calls subscribeBasket again when it succeeds.
            FavoritesContract.FavoritesEvent.RetryEvent ->
                getCustomer()
            is FavoritesContract.FavoritesEvent.OnLocationConfirmedEvent -> {
                // A confirmed location always reorders as take-out, with no delivery address (-1)
                // and no curbside.
                chosenLocation =
                    ChosenLocationData(event.location, OrderType.TakeOutOrder, -1, false)
                // Without a selected favourite nothing happens; with one, the item's availability
                // at this location is checked before it is added.
                selectedMenuItem?.let { menuItem ->
                    reorderItem(event.location, menuItem)
                }
            }
            is FavoritesContract.FavoritesEvent.OnBrowseMenuForLocationEvent -> {
                // Prefers the location chosen during a reorder over the event's; with nothing
                // chosen, the menu opens as take-out with address -1.
                val location = chosenLocation?.location ?: event.location
                applyEffect(
                    Result2.Success(
                        FavoritesContract.FavoritesEffect.OnBrowseMenuEffect(
                            location = location,
                            orderType = chosenLocation?.orderType ?: OrderType.TakeOutOrder,
                            deliveryAddressId = chosenLocation?.deliveryAddressId ?: -1
                        )
                    )
                )
            }
            FavoritesContract.FavoritesEvent.SingletonEvent -> Unit
        }
    }

    /**
     * Returns null when a result has no effect. Effects wrapped in Result2.Success, such as the
     * refresh effect, pass through unchanged.
     */
    override fun toEffect(result: Result2<*>): FavoritesContract.FavoritesEffect? {
        return when (result) {
            is Result2.Success<*> -> {
                when (val orderData = result.data) {
                    is FavoritesContract.FavoritesEffect -> orderData
                    is ConvertToOrderItemResult -> {
                        // Once the favourite has been converted, the ready order item is also sent
                        // to the screen.
                        FavoritesContract.FavoritesEffect.OnOrderItemReady(orderData.orderMenuItem)
                    }
                    is FavoritesContract.LocationRequiredResult -> {
                        FavoritesContract.FavoritesEffect.LocationRequiredEffect
                    }
                    is FavoritesContract.ItemAddedForReorderResult -> {
                        FavoritesContract.FavoritesEffect.ItemAddedForReorderEffect(
                            restaurantId = orderData.restaurantId,
                            orderType = orderData.orderType,
                            deliveryAddressId = orderData.deliveryAddressId,
                            isCurbside = orderData.isCurbside
                        )
                    }
                    is RemoveFavoriteResult -> {
                        FavoritesContract.FavoritesEffect.FavoriteRemovedEffect
                    }
                    is FavoritesContract.GetOrderTypeForReorderResult -> {
                        FavoritesContract.FavoritesEffect.GetOrderTypeForOrderEffect(orderData.location)
                    }
                    is FavoritesContract.CurrentLocationLoadedResult ->
                        FavoritesContract.FavoritesEffect.ConfirmLocationEffect(orderData.location)
                    else -> null
                }
            }
            is Result2.Error -> {
                // Only these four exception types produce an effect; any other error just clears
                // loading in toViewState.
                when (result.exception) {
                    is OrderItemMissedException -> {
                        // The exception carries the location where the item was missing, and that
                        // location is passed on to the unavailable-item effect.
                        FavoritesContract.FavoritesEffect.OnItemUnavailableOnReorderEffect(result.exception.location)
                    }
                    is ServerException -> {
                        // The server's error description is passed to the screen as is.
                        FavoritesContract.FavoritesEffect.ErrorEffect(result.exception.errorDescription)
                    }
                    is ConnectionException -> FavoritesContract.FavoritesEffect.ConnectionErrorEffect
                    is CannotFindMenuItemException -> FavoritesContract.FavoritesEffect.MenuItemNotFoundEffect
                    else -> null
                }
            }
            else -> null
        }
    }

    /**
     * Builds the next state from the current one and, for several result types, starts the next
     * loading or reorder step as a side effect. Any success type not listed throws
     * IllegalArgumentException, so every new result type that gets applied must be added here.
     */
    override fun toViewState(result: Result2<*>): FavoritesContract.ViewState {
        val state = getCurrentState()
        return when {
            result is Result2.Success<*> -> {
                when (val orderData = result.data) {
                    is GetCachedCustomerUseCase.GetCachedCustomerResult -> {
                        val customer = orderData.customer
                        // Every customer result starts a basket subscription, including repeated
                        // results after RetryEvent.
                        subscribeBasket()
                        // Registered customers stay loading until their favorites arrive
                        if (!customer.isGuest) {
                            getCurrentState().copy(customer = customer)
                        } else {
                            getCurrentState().copy(
                                isLoading = false,
                                customer = customer
                            )
                        }
                    }
                    is GetFavoriteResult -> {
                        // Fetching and removing favourites both replace the whole list with the
                        // returned one and end loading.
                        state.copy(
                            isLoading = false,
                            favoriteItems = orderData.favoriteOrderItemList
                        )
                    }
                    is RemoveFavoriteResult -> {
                        state.copy(
                            isLoading = false,
                            favoriteItems = orderData.favoriteOrderItemList
                        )
                    }
                    is FavoritesContract.BrandLocationLoadedResult -> {
                        // The number of order types the loaded location offers picks the path:
                        // with zero, another location is requested; with exactly one, the reorder
                        // continues directly through onLocationChosen; with two or more, the user
                        // is asked to pick.
                        val choices = OrderTypeSelection.availableOrderTypes(orderData.location)
                        if (choices.isEmpty()) {
                            applyResult(Result2.Success(FavoritesContract.LocationRequiredResult))
                        } else if (choices.size == 1) {
                            onLocationChosen(
                                ChosenLocationData(
                                    location = orderData.location,
                                    orderType = choices.first().toOrderType()
                                )
                            )
                        } else {
                            applyResult(
                                Result2.Success(
                                    FavoritesContract.GetOrderTypeForReorderResult(orderData.location)
                                )
                            )
                        }
                        // The follow-up results above are applied separately; this result itself
                        // only clears loading.
                        state.copy(isLoading = false)
                    }
                    is ConvertToOrderItemResult,
                    is FavoritesContract.LocationRequiredResult,
                    is FavoritesContract.GetOrderTypeForReorderResult,
                    is FavoritesContract.ItemAddedForReorderResult -> {
                        state.copy(
                            isLoading = false,
                        )
                    }
                    is SubscribeBasketResult -> {
                        // onBasketLoaded returns the current state as is; it only records the
                        // basket and may request favourites.
                        onBasketLoaded(basket = orderData.basket)
                    }
                    is FavoritesContract.EmptyResult -> {
                        // No basket exists, so favourites are requested without a filter.
                        onBasketLoaded(null)
                    }
                    is FavoritesContract.CurrentLocationLoadedResult ->
                        getCurrentState().copy(isLoading = false,)
                    is CheckItemAvailabilityResult -> {
                        // all is true for an empty items list, so an empty availability answer
                        // goes on to add the item.
                        val restaurant = orderData.restaurant
                        if (orderData.items.all { it.isAvailable }) {
                            // Continues with the chosenLocation set by OnLocationConfirmedEvent.
                            addSelectedItemToBasket()
                        } else {
                            applyEffect(Result2.Success(
                                FavoritesContract.FavoritesEffect.OnItemUnavailableOnReorderEffect(
                                    restaurant
                                )
                            ))
                        }
                        getCurrentState().copy(isLoading = false)
                    }
                    else -> {
                        throw IllegalArgumentException("Success is not handled for data = $orderData")
                    }
                }
            }
            result is Result2.Error -> {
                // Errors only end loading, and the message comes from toEffect; any result that is
                // neither success nor error, in the branch below, turns loading on.
                state.copy(isLoading = false)
            }
            else -> state.copy(isLoading = true)
        }
    }

    /**
     * Each emission of the cached customer flow is applied; this runs from init and again on
     * RetryEvent, so a retry starts another collection.
     */
    private fun getCustomer() {
        viewModelScope.launch {
            cachedCustomerUseCase(Unit).collect { applyResult(it) }
        }
    }

    private fun subscribeToSelectedBrand() {
        viewModelScope.launch {
            // Each emission replaces selectedBrand; when getOrNull yields no result it becomes
            // null, and a reorder then falls back to the basket check.
            brandRepository(ObserveSelectedBrandUseCaseRequest).collect { selectedBrand = it.getOrNull<ObserveSelectedBrandUseCaseResult>()?.selectedBrand }
        }
    }

    private fun subscribeBasket() {
        viewModelScope.launch {
            // Only an existing basket is followed; without one the no-basket result loads every
            // favourite (as SubscribeBasket.kt, the compiled form of this step, does).
            if (basketUpdateUseCase(UnitSingleton).getOrNull() == true) {
                basketUseCase(BasketUseCaseHolder).collect { applyResult(it) }
            } else {
                applyResult(Result2.Success(FavoritesContract.EmptyResult))
            }
        }
    }

    private fun onFavoriteReorderStarted(location: BrandLocation) {
        viewModelScope.launch {
            // Wraps the location's success data as BrandLocationLoadedResult, and toViewState uses
            // that result to choose the order type.
            locationUseCase(GetLocationRequest(location.id, true))
                .mapSuccess { FavoritesContract.BrandLocationLoadedResult(it.location) }
                .collect { applyResult(it) }
        }
    }

    /**
     * Second step of adding: sends the ready order item to the basket, then, for time-slot
     * reorders, saves the slot on the returned basket before reporting ItemAddedForReorderResult.
     */
    private fun addOrderMenuItemToBasket(
        orderRequest: AddToBasketRequest,
        order: SharedOrderItem,
        locationWithOrder: ChosenLocationData,
        selectedTimeSlotData: TimeSlotOrderData?,
    ) {
        viewModelScope.launch {
            orderDetailsUseCase(orderRequest).collect { value ->
                if (value is Result2.Success<*>) {
                    // The chosen slot goes on the basket the add returned, which is saved again
                    // (as AddOrderMenuItemToBasket.kt does); a failed save is applied instead.
                    if (selectedTimeSlotData != null) {
                        // The cast assumes a successful add always carries AddedToBasketResult;
                        // other data would throw ClassCastException.
                        val basket = (value.data as AddedToBasketResult).basket
                        basket.timeSlotOrderData = selectedTimeSlotData
                        // Waits for the save flow to finish and uses only its final emission; last
                        // throws NoSuchElementException if the flow emits nothing.
                        val saved = orderUseCase(UpdateBasketRequest(basket)).last()
                        if (saved !is Result2.Success) {
                            applyResult(saved)
                            // Skips ItemAddedForReorderResult for this emission, so the reorder is
                            // not reported as added when the slot was not saved.
                            return@collect
                        }
                    }
                    // The reported restaurant, order type, address and curbside flag come from the
                    // chosen location, not from the basket.
                    applyResult(
                        Result2.Success(
                            FavoritesContract.ItemAddedForReorderResult(
                                restaurantId = locationWithOrder.location.id,
                                orderType = locationWithOrder.orderType,
                                deliveryAddressId = locationWithOrder.deliveryAddressId,
                                isCurbside = locationWithOrder.isCurbside
                            )
                        )
                    )
                } else {
                    // Any non-success emission is applied as is.
                    applyResult(value)
                }
            }
        }
    }

    /**
     * Checks a single menu item, the favourite's menuItemId, at the given restaurant; the answer
     * comes back as CheckItemAvailabilityResult in toViewState.
     */
    private fun reorderItem(location: Location, favoriteOrderItem: FavoriteOrderItem) {
        launchFlowUseCase(
            reorderUseCase,
            CheckItemAvailabilityRequest(
                restaurantId = location.id,
                items = listOf(
                    ItemAvailabilityCheckRequest(
                        entityType = ItemAvailabilityEntityType.MenuItem,
                        entityId = favoriteOrderItem.menuItemId
                    )
                )
            )
        )
    }

    /**
     * First step of adding: needs both selectedMenuItem and chosenLocation, and returns without
     * doing anything if either is missing.
     */
    private fun addSelectedItemToBasket() {
        val selectedMenuItem = selectedMenuItem ?: return
        val locationWithOrder = chosenLocation ?: return
        // For example, a TimeSlotOrder basket without timeSlotOrderData throws here;
        // onLocationChosen avoids this case by requesting a slot first.
        if (locationWithOrder.orderType == OrderType.TimeSlotOrder && timeSlot == null) {
            throw IllegalArgumentException("Delivery time slot is required for this order type")
        }

        // The favourite is first turned into an order item for the chosen order type and
        // restaurant.
        val requestData = ConvertToOrderItemRequest(
            orderType = locationWithOrder.orderType,
            favoriteOrderItem = selectedMenuItem,
            restaurantId = locationWithOrder.location.id
        )

        launchFlowUseCase(
            useCase = addOrderItemUseCase,
            request = requestData,
            collector = object : FlowCollector<Result2<*>> {
                override suspend fun emit(value: Result2<*>) {
                    when (value) {
                        is Result2.Success<*> -> {
                            // The timeSlot passed below is read when the conversion succeeds, not
                            // when this method was called.
                            val order = value.data as ConvertToOrderItemResult
                            val orderRequest = AddToBasketRequest(
                                restaurantId = locationWithOrder.location.id,
                                orderType = locationWithOrder.orderType,
                                menuItemDetail = order.orderMenuItem.menuItemDetail,
                                orderedItemSpec = order.orderMenuItem.orderedItem
                            )
                            addOrderMenuItemToBasket(
                                orderRequest = orderRequest,
                                order = order.orderMenuItem,
                                locationWithOrder = locationWithOrder,
                                selectedTimeSlotData = timeSlot
                            )
                        }
                        else -> applyResult(value)
                    }
                }
            }
        )
    }

    /**
     * Before any state has been set, falls back to a loading state with default fields.
     */
    private fun getCurrentState(): FavoritesContract.ViewState {
        return viewState.value ?: FavoritesContract.ViewState(
            isLoading = true,
        )
    }

    /**
     * Records the basket for later reorders and requests favourites only while none are loaded, so
     * later basket emissions after the list arrives do not reload it; returns the current state
     * unchanged.
     */
    private fun onBasketLoaded(basket: CustomerBasket<*>?): FavoritesContract.ViewState {
        val state = getCurrentState()
        this.basket = basket
        // Favorites are requested only once, filtered by the basket when there is one
        if (state.favoriteItems == null){
            if (basket == null) {
                // Without a basket, every favourite is listed.
                launchFlowUseCase(
                    useCase = favoritesUseCase,
                    collector = FavoritesResultCollector(this),
                    request = GetFavoriteRequest(FavoritesFilter.NoFilter)
                )
            } else {
                // With a basket, favourites are requested filtered by the basket's location id and
                // order type.
                launchFlowUseCase(
                    useCase = favoritesUseCase,
                    collector = FavoritesEventCollector(this),
                    request = GetFavoriteRequest(
                        FavoritesFilter.ByLocationAndOrder(
                            basket.location.id,
                            this.basket!!.orderType
                        )
                    ),
                )
            }
        }

        return state
    }

    /**
     * Stores the choice, then either asks the screen for a delivery slot for TimeSlotOrder,
     * resuming in OnDeliveryTimeSlotSelectedEvent, or clears the reorder state and adds the item
     * at once.
     */
    private fun onLocationChosen(chosenLocationData: ChosenLocationData) {
        chosenLocation = chosenLocationData
        if (chosenLocationData.orderType == OrderType.TimeSlotOrder) {
            applyEffect(
                Result2.Success(
                    FavoritesContract.FavoritesEffect.SelectDeliveryTimeSlotEffect(chosenLocationData.location.id)
                )
            )
        } else {
            appSettings.clearReorderState()
            addSelectedItemToBasket()
        }
    }
}
