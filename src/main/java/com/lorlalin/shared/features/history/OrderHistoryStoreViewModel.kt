/*
 * Runs the order history screen. It loads the cached customer, pages through the order history,
 * and turns each OrderHistoryEvent into use case calls. Those calls launch in viewModelScope and
 * pass each Result2 to applyResult or applyEffect; toViewState and toEffect then map every result
 * to a new view state or a one-off effect. The orders list, isLoading, isLastPage,
 * selectedTableOrder and pendingReorderData are mutable state shared by these paths.
 * OnViewStartedEvent must arrive before paging, favorites handling or the customer result, because
 * they read the lateinit flowData. A reorder first compares the basket's location with the order's
 * location and may be parked until the customer answers.
 */
package com.lorlalin.shared.features.history

import app.orders.OrderEvent.IndexedEvent
import app.orders.OrderEventSender
import androidx.lifecycle.viewModelScope
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.MetaData
import com.lorlalin.shared.data.ui.OrderHistory
import com.lorlalin.shared.data.ui.Rate
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.GetOrdersHistoryUseCase
import com.lorlalin.shared.domain.usecases.SubscribeNotificationRequest
import com.lorlalin.shared.domain.usecases.SubscribeNotificationResult
import com.lorlalin.shared.domain.usecases.SubscribeNotificationUseCase
import com.lorlalin.shared.domain.usecases.basket.BasketUseCaseHolder
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketUseCase
import com.lorlalin.shared.domain.usecases.curbside.CurbsideNotificationUseCase
import com.lorlalin.shared.domain.usecases.order.CancelOrderUseCase
import com.lorlalin.shared.domain.usecases.order.GetOrderDetailsRequest
import com.lorlalin.shared.domain.usecases.order.GetOrderDetailsResult
import com.lorlalin.shared.domain.usecases.order.GetOrderDetailsUseCase
import com.lorlalin.shared.domain.usecases.order.ReorderFromOrderHistoryUseCase
import com.lorlalin.shared.domain.usecases.order.ReorderFromOrderHistoryUseCase.ReorderRequest.ReorderByOrderIdRequest
import com.lorlalin.shared.features.history.OrderHistoryFragment.HistoryListFlowData
import com.lorlalin.shared.features.history.contracts.OrderHistoryContract
import com.lorlalin.shared.features.history.contracts.OrderHistoryContract.OrderHistoryEffect
import com.lorlalin.shared.features.history.contracts.OrderHistoryContract.OrderHistoryEvent
import com.lorlalin.shared.features.history.contracts.OrderHistoryContract.OrderHistoryViewState
import com.lorlalin.shared.features.history.favorite.DeleteFavoriteOrderUseCase
import com.lorlalin.shared.features.history.favorite.SetFavoriteOrderUseCase
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.text.TextMessage
import com.lorlalin.shared.util.DateFormatter
import app.api2.Result2
import java.util.UUID

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Implements the screen contract and the fragment's OrderHistoryStatus paging callbacks. The
 * constructor parameters orderDetailsUseCase and resourceProvider are not properties; the two
 * fields below store them, and resourceProvider is kept under the DateFormatter interface type
 * rather than the Impl class.
 */
class OrderHistoryStoreViewModel(
    private val orderHistoryUseCase: GetOrdersHistoryUseCase,
    internal val orderUseCase: GetOrderDetailsUseCase.GetOrderDetailsUseCaseImpl,
    internal val reorderUseCase: GetOrderDetailsUseCase.SyncAndGetOrderDetailsUseCaseImpl,
    orderDetailsUseCase: ReorderFromOrderHistoryUseCase.FullReorderImpl,
    internal val orderCancelUseCase: CancelOrderUseCase,
    notificationUseCase: SubscribeNotificationUseCase,
    private val curbsideUseCase: CurbsideNotificationUseCase,
    private val cachedCustomerUseCase: GetCachedCustomerUseCase,
    internal val basketUseCase: SubscribeBasketUseCase,
    private val favoriteUseCase: SetFavoriteOrderUseCase,
    private val unfavoriteUseCase: DeleteFavoriteOrderUseCase,
    internal val appSettings: AppSettings,
    resourceProvider: DateFormatter.DateFormatterImpl,
    internal val analyticsTracker: OrderEventSender
) : BaseViewModel<OrderHistoryEvent, OrderHistoryViewState, OrderHistoryEffect>(), OrderHistoryContract,
    OrderHistoryFragment.OrderHistoryStatus {

    /**
     * The full reorder use case; launchReorderUseCase and the parked reorder on OnBackPressedEvent
     * both run it.
     */
    internal val orderDetailsUseCase: ReorderFromOrderHistoryUseCase.FullReorderImpl = orderDetailsUseCase
    private val resourceProvider: DateFormatter = resourceProvider

    /**
     * Set to true inside getHistory's coroutine. It goes back to false when a history page result
     * or any error reaches toViewState. The list's scroll listener reads it through isLoading().
     */
    private var isLoading: Boolean = false
    /**
     * True once a page brings fewer orders than its limit. For example, 7 orders for a limit of 10
     * make it true, while 10 of 10 leave it false.
     */
    private var isLastPage: Boolean = false
    /**
     * Set in toEffect when time-slot details for a reorder arrive. Cleared when a time slot is
     * chosen or when a TableOrderForAvailabilityCheckResult arrives; onLocationConfirmed does
     * nothing while it is null.
     */
    private var selectedTableOrder: TableOrder? = null
    // Restaurant whose time slots are offered for selectedTableOrder; set together with it.
    private var selectedRestaurantId: Int? = null
    // Reorder waiting until the customer agrees to switch the current location
    internal var pendingReorderData: Triple<Int, Int, OrderType?>? = null
    /**
     * Assigned once from OnViewStartedEvent. It picks favorites-only paging, the showOnlyFavorites
     * and showFavoritesIcon flags, and whether removeOrderById drops an order or only clears its
     * favorite mark.
     */
    private lateinit var flowData: HistoryListFlowData
    /**
     * All history pages loaded so far, in order. Its size is the offset the next page must match.
     * The history result branch publishes this same list object in the view state, while the
     * favorite, rename and removal paths replace it with a new ArrayList.
     */
    internal var orders = ArrayList<OrderHistory>()
    /**
     * Holds 3. It is used as the rating threshold: a rating of 3 or below counts as needing more
     * details.
     */
    internal val maxAttempts = 3

    // The paging state the list's scroll listener reads
    override fun isLoading(): Boolean = isLoading
    /**
     * Reports the last-page flag, not whether orders is empty. The scroll listener reads it to
     * learn that no further page exists.
     */
    override fun isEmpty(): Boolean = isLastPage
    /**
     * True only for a poor rating, up to maxAttempts (3), as the receipt's rating. A null rating or
     * any rating above 3 gives false.
     */
    private val isNeedAdditionalDetailsFromCustomer: (Int?) -> Boolean = { rating -> rating != null && rating <= maxAttempts }

    init {
        // Subscribes to notifications at construction, before any view event arrives.
        // OrderHistoryEventCollector receives them.
        launchFlowUseCase(notificationUseCase, SubscribeNotificationRequest, OrderHistoryEventCollector(this))
    }

    /**
     * Single entry point for view events. Branches that need the network launch coroutines, so
     * results arrive later through toViewState and toEffect, not as return values.
     */
    override fun handleEvent(event: OrderHistoryEvent) {
        when (event) {
            is OrderHistoryEvent.OnViewStartedEvent -> {
                // Only the first start event counts. A later start keeps the first flowData and
                // does not reload the customer; OnRefreshEvent is the path that reloads.
                if (!::flowData.isInitialized) {
                    flowData = event.flowData
                    // The customer result reaches toViewState, which starts the first history page
                    // for a non-guest whose orders list is still empty.
                    launchFlowUseCase(cachedCustomerUseCase, Unit, OrderHistoryStateCollector(this))
                }
            }
            is OrderHistoryEvent.OnTimeSlotSelectedForReorderEvent -> {
                // Acts only after time-slot details were loaded for a reorder. Clearing the field
                // first makes a repeated selection event do nothing.
                selectedTableOrder?.let { tableOrder ->
                    selectedTableOrder = null
                    // An order with a null id is dropped without a reorder. The restaurant comes
                    // from selectedRestaurantId, stored with the loaded details, and falls back to
                    // the order's own restaurantId only when that is null.
                    tableOrder.id?.let { orderId ->
                        launchReorderUseCase(ReorderByOrderIdRequest(selectedRestaurantId ?: tableOrder.restaurantId, orderId, tableOrder.orderType, event.data))
                    }
                }
            }
            is OrderHistoryEvent.GetNextOrdersBatchEvent -> {
                // Pages hold 10 orders. event.offset has to equal orders.size, because toViewState
                // drops a page whose offset is not the current list size.
                getHistory(event.offset, 10)
            }
            is OrderHistoryEvent.ShowReceiptEvent -> {
                // Loads the order's details; the GetOrderDetailsResult becomes a receipt,
                // pay-check or favorite-details effect in toEffect.
                onShowReceipt(event.orderType, event.restaurantId, event.orderId)
            }
            is OrderHistoryEvent.HelpForOrder -> {
                val order = event.order
                // toEffect turns this result into ShowHelpEffect, while toViewState returns the
                // state unchanged for it.
                val data = HistoryResult.GetDataForHelpResult(order.id.toString(), order.restaurant?.name, order.pickupDatetime)
                applyResult(Result2.Success(data))
            }
            is OrderHistoryEvent.ReorderEvent -> {
                val locationId = event.restaurantId
                // The reorder's restaurant becomes the selected location only when the stored id
                // is -1; any other stored id is kept.
                if (appSettings.getUserLocationSettings().getSelectedLocationId() == -1) {
                    appSettings.getUserLocationSettings().setSelectedLocationId(locationId)
                }
                // Location changes are applied in both cases, before the reorder starts.
                appSettings.applyLocationChanges()
                // onReorder compares against the basket's location, which can differ from the
                // selected location set above.
                onReorder(locationId, event.orderId, event.orderType)
            }
            is OrderHistoryEvent.OrderDetailsEvent -> {
                // A missing order type is treated as take-out, which sends the request through the
                // plain details use case.
                onShowReceipt(event.orderType ?: OrderType.TakeOutOrder, event.restaurantId, event.orderId)
            }
            is OrderHistoryEvent.PayNowEvent -> {
                val orderType = event.orderType ?: OrderType.DeliveryOrder
                // Only an order present in the published state can be paid; an unknown id emits
                // nothing.
                getCurrentViewState().orders
                    ?.find { it.id == event.orderId }
                    ?.let { order ->
                        val effect = OrderHistoryEffect.GotoPayOrderEffect(order)
                        applyEffect(Result2.Success(effect))
                    }
            }
            is OrderHistoryEvent.NotifyCurbsideReadyEvent -> {
                val orderId = event.orderId
                val orders = getCurrentViewState().orders
                val order = orders?.firstOrNull { it.id == orderId }
                // A notification is sent only when the order allows a curbside arrival notice.
                // Otherwise the current list is re-published with a new uuid, and nothing happens
                // when no orders were published.
                if (order != null && order.canNotifyCurbsideArrival()) {
                    val request = CurbsideNotificationUseCase.CurbsideNotificationRequest(event.restaurantId, orderId)
                    // OrderHistoryRefreshCollector receives the result. toViewState clears the
                    // order's curbside flag, and toEffect shows the returned message.
                    launchFlowUseCase(curbsideUseCase, request, OrderHistoryRefreshCollector(this))
                } else if (orders != null) {
                    applyResult(Result2.Success(HistoryResult.RefreshHistoryResult(orders)))
                }
            }
            is OrderHistoryEvent.CancelOrder -> {
                cancelOrder(event.orderId, event.restaurantId)
            }
            is OrderHistoryEvent.UpdateOrderStatus -> {
                // Rewrites the status inside the held orders list, position by position, so list
                // order is kept.
                orders.forEachIndexed { index, it ->
                    if (it.id == event.orderId) {
                        // Both the "DeliveryOrderStatus" and "OrderStatus" entries take the new
                        // status. For example, entries OrderStatus=Placed and OrderRated=false
                        // with status Ready become OrderStatus=Ready and OrderRated=false.
                        val updatedMetaData = it.metaData.map { data ->
                            val desiredStatus = event.orderStatus
                            val checkedKey = data.key
                            when {
                                (data.key == "DeliveryOrderStatus" || checkedKey == "OrderStatus") -> MetaData(checkedKey, desiredStatus)
                                else -> data
                            }
                        }
                        orders[index] = it.copy(metaData = updatedMetaData)
                    } else {
                        orders[index] = it
                    }
                }
                // The whole list is re-published so the updated status shows.
                applyResult(Result2.Success(HistoryResult.RefreshHistoryResult(orders)))
            }
            is OrderHistoryEvent.SubmitFeedbackEvent -> {
                // Feedback always refers to the first order in the list; with no orders the event
                // is ignored.
                orders.firstOrNull()?.let { order ->
                    val result = if (event.rating > maxAttempts && order.shouldRateInStore) {
                        HistoryResult.ConnectionErrorResult
                    } else {
                        HistoryResult.SendFeedBackResult(
                            event.rating,
                            event.userInput.toString(),
                            isNeedAdditionalDetailsFromCustomer(event.rating)
                        )
                    }
                    applyResult(Result2.Success(result))
                }
            }
            OrderHistoryEvent.OnRefreshEvent -> {
                // Reloads the customer. Because toViewState loads page 0 only while orders is
                // empty, a refresh with orders present updates only the customer and the favorites
                // flags.
                launchFlowUseCase(cachedCustomerUseCase, Unit, OrderHistoryStateCollector(this))
            }
            is OrderHistoryEvent.OnExpandFeedback -> {
                // Ratings 1 to 3 expand the feedback form, and all other ratings leave it as is.
                if (isNeedAdditionalDetailsFromCustomer(event.rating)) {
                    applyResult(Result2.Success(HistoryResult.AdditionalDetailsRequiredResult))
                }
            }
            OrderHistoryEvent.OnBackPressedEvent -> {
                // Runs the reorder parked by checkIsCurrentLocationTheSame without checking the
                // location again. Time-slot orders go through reorder() to pick a slot; other
                // types go straight to the full reorder.
                pendingReorderData?.let {
                    if (it.third == OrderType.TimeSlotOrder) {
                        reorder(it.first, it.second)
                    } else {
                        launchReorderUseCase(ReorderByOrderIdRequest(it.first, it.second, it.third, null))
                    }
                    // Cleared after launching, so the parked reorder runs at most once.
                    pendingReorderData = null
                }
            }
            is OrderHistoryEvent.OnLocationConfirmedEvent -> {
                // Both location events end in onLocationConfirmed, which needs selectedTableOrder
                // to be set.
                onLocationConfirmed(event.location)
            }
            is OrderHistoryEvent.OnLocationChosenEvent -> {
                onLocationConfirmed(event.chosenLocationData.location)
            }
            is OrderHistoryEvent.OnChangeFavoriteStatusEvent -> {
                // Removing a favorite happens at once. Adding one first asks for a name, which
                // returns as OnOrderNameAddedEvent.
                getCurrentViewState().orders?.firstOrNull { it.id == event.orderId }?.let { order ->
                    if (order.isFavorite) {
                        // Errors go to OrderHistoryErrorCollector. A DeleteFavoriteOrderResult
                        // makes toViewState remove or unmark the order and makes toEffect emit
                        // ShowRemovedFromFavoriteOrderEffect.
                        val request = DeleteFavoriteOrderUseCase.DeleteFavoriteOrderRequest(event.orderId)
                        launchFlowUseCase(unfavoriteUseCase, request, OrderHistoryErrorCollector(this))
                    } else {
                        // The dialog's answer comes back as OnOrderNameAddedEvent with the chosen
                        // name.
                        val showDialog = OrderHistoryEffect.ShowNameOrderDialogEffect(event.orderId)
                        applyEffect(Result2.Success(showDialog))
                    }
                }
            }
            is OrderHistoryEvent.OnRatingChanged -> { }
            is OrderHistoryEvent.OnOrderNameAddedEvent -> {
                val request = SetFavoriteOrderUseCase.SetFavoriteOrderRequest(event.orderId, event.name)
                // The SetFavoriteOrderResult copies the new favorite flag and label into orders,
                // and toEffect emits ShowAddFavoriteOrderEffect.
                launchFlowUseCase(favoriteUseCase, request, OrderHistoryFilterCollector(this))
            }
            is OrderHistoryEvent.OnOrderNameChangedEvent -> {
                val currentViewState = getCurrentViewState()
                // The published state is renamed, and the orders list held here with it.
                val orders = currentViewState.orders?.map {
                    if (it.id == event.orderId) {
                        it.copy(label = event.name)
                    } else {
                        it
                    }
                }
                // When the state has no orders, the held list is left unchanged.
                orders?.let { this.orders = ArrayList(it) }
                val viewState = currentViewState.copy(orders = orders)
                // UpdateViewStateResult is used as the new state unchanged by toViewState, and
                // toEffect returns null for it.
                applyResult(Result2.Success(HistoryResult.UpdateViewStateResult(viewState)))
            }
            is OrderHistoryEvent.OnOrderUnfavoritedEvent -> {
                // removeOrderById also replaces the held orders list, so the state and the list
                // stay in step.
                val viewState = removeOrderById(event.orderId)
                applyResult(Result2.Success(HistoryResult.UpdateViewStateResult(viewState)))
            }
            is OrderHistoryEvent.OnOrderPaidEvent -> {
                // Reloads everything loaded so far in one request. With 30 orders held this asks
                // for offset 0 and limit 30, and the result at offset 0 clears and refills the
                // list.
                getHistory(0, orders.size)
                // Without a restaurant on the paid order no follow-up effect is emitted.
                event.tableOrder.restaurant?.let {
                    val action = resolveOrderAction(it, event.tableOrder)
                    applyEffect(Result2.Success(action))
                }
            }
        }
    }

    private fun onReorder(
        locationId: Int,
        orderId: Int,
        orderType: OrderType?
    ) {
        // Time-slot orders load their details first so a new slot can be chosen; other types go
        // straight to the full reorder with no slot data.
        checkIsCurrentLocationTheSame(locationId, orderId, orderType) { id, order, type ->
            if (type == OrderType.TimeSlotOrder) {
                reorder(id, order)
            } else {
                launchReorderUseCase(ReorderByOrderIdRequest(id, order, type, null))
            }
        }
    }

    /**
     * Checks the confirmed location against the basket for the stored table order. When they
     * match, it emits the details result, which in toEffect stores the same order again and asks
     * for a time slot.
     */
    private fun onLocationConfirmed(location: Location) {
        selectedTableOrder?.let { tableOrder ->
            val locationId = location.id
            // The lambda ignores the checked values and uses location and tableOrder directly.
            val orderId = tableOrder.id!!
            checkIsCurrentLocationTheSame(locationId, orderId, tableOrder.orderType) { _, _, _ ->
                applyResult(Result2.Success(HistoryResult.TimeSlotOrderDetailsForReorderResult(location, tableOrder)))
            }
        }
    }

    /**
     * Builds the next state from the current one. A Loading result sets only the state's isLoading
     * flag and leaves the isLoading field untouched.
     */
    override fun toViewState(result: Result2<*>): OrderHistoryViewState {
        var viewState = getCurrentViewState()
        return when (result) {
            is Result2.Loading -> {
                if (!viewState.isLoading) {
                    val state = viewState.copy(isLoading = true)
                    viewState = state
                }
                viewState
            }
            is Result2.Success<*> -> {
                when (val data = result.data) {
                    is GetCachedCustomerUseCase.GetCachedCustomerResult -> {
                        val customer = data.customer
                        // Guests get no history. Loading only while orders is empty keeps a
                        // repeated customer result from reloading page 0.
                        if (!customer.isGuest && orders.isEmpty()) {
                            analyticsTracker.sendAll(IndexedEvent.DefaultIndexedEvent)
                            getHistory(0, 10)
                        }
                        val localViewState = getCurrentViewState()
                        val showOnlyFavorites = flowData is HistoryListFlowData.FavoritesOrdersFlowData
                        // The favorites icon shows only in the all-orders flow, and only when that
                        // flow data asks for it.
                        val showFavoritesIcon = flowData is HistoryListFlowData.AllOrdersFlowData && (flowData as HistoryListFlowData.AllOrdersFlowData).showFavoritesIcon
                        localViewState.copy(customer = customer, showOnlyFavorites = showOnlyFavorites, showFavoritesIcon = showFavoritesIcon)
                    }
                    is GetOrdersHistoryUseCase.GetOrdersHistoryResult -> {
                        val offset = data.offset

                        isLoading = false
                        // A result at offset 0 starts the list over, covering first load and full
                        // reload.
                        if (offset == 0) {
                            orders.clear()
                        }

                        // A page is appended only when it continues exactly at the end. With 20
                        // orders held, a page for offset 20 is added, while a repeated page for
                        // offset 10 is dropped.
                        if (orders.size == offset) {
                            orders.addAll(data.orders)
                        }
                        // For example, limit 10 with 4 returned orders marks the last page.
                        isLastPage = data.orders.size < data.limit

                        // True when the first order has a metadata key containing "OrderRated"
                        // whose value contains "true". No such entry, or no orders, gives false.
                        val showRateState = orders.firstOrNull()?.metaData?.firstOrNull { it.key.contains("OrderRated") }?.value?.contains("true") ?: false
                        val localViewState = getCurrentViewState()
                        // The rating prompt shows only when the first order is unrated, orders
                        // exist, and either nothing was published before or the prompt is already
                        // showing. A hidden prompt therefore stays hidden for later pages.
                        val shouldReplaceViewState = !showRateState && orders.isNotEmpty() &&
                            (getCurrentViewState().orders.isNullOrEmpty() || getCurrentViewState().rate.show)

                        val rate = localViewState.rate.details.let { details ->
                            Rate(shouldReplaceViewState, details)
                        }
                        // A fresh uuid makes each history state differ from the previous one even
                        // when the list content is equal.
                        val state = getCurrentViewState().copy(
                            isLoading = false,
                            isLoadingFailed = false,
                            orders = orders,
                            rate = rate,
                            isShowingSkeleton = false
                        ).apply { uuid = UUID.randomUUID().toString() }
                        viewState = state
                        viewState
                    }
                    is GetOrderDetailsResult -> {
                        // Only loading is cleared here; the matching effect comes from toEffect.
                        viewState.copy(isLoading = false)
                    }
                    is HistoryResult.TimeSlotOrderDetailsForReorderResult -> {
                        viewState.copy(isLoading = false)
                    }
                    is ReorderFromOrderHistoryUseCase.ReorderFromOrderHistoryResult -> {
                        viewState.copy(isLoading = false)
                    }
                    is HistoryResult.SendFeedBackResult, HistoryResult.ConnectionErrorResult -> {
                        // Both feedback outcomes hide the prompt and stop collecting the message
                        // externally, keeping the rest of the rate details.
                        viewState.copy(rate = viewState.rate.copy(show = false, details = viewState.rate.details.copy(collectRateMsgExternally = false)))
                    }
                    is HistoryResult.GetDataForHelpResult, is SubscribeNotificationResult, is OrderHistoryEffect.ShowOrderSummaryEffect -> viewState
                    is HistoryResult.RefreshHistoryResult -> {
                        // Replaces the published list and gives the state a new uuid, but leaves
                        // the held orders field as it was.
                        val state = viewState.copy(isLoading = false, isLoadingFailed = false, orders = data.orders)
                            .apply { uuid = UUID.randomUUID().toString() }
                        viewState = state
                        viewState
                    }
                    is CurbsideNotificationUseCase.CurbsideNotificationResult -> {
                        // The curbside flag is cleared on the order object inside the published
                        // list, in place, and the new state reuses that list.
                        val orders = getCurrentViewState().orders
                        orders?.find { it.id == data.orderId }?.let {
                            it.ongoingCurbsideOrderFlag = false
                        }
                        getCurrentViewState().copy(isLoading = false, orders = orders)
                    }
                    is HistoryResult.AdditionalDetailsRequiredResult -> {
                        // Expands the feedback form in the rate details; the
                        // ShowFeedbackFormEffect comes from toEffect.
                        viewState.copy(rate = viewState.rate.copy(details = viewState.rate.details.copy(isExpanded = true)))
                    }
                    is HistoryResult.TableOrderForAvailabilityCheckResult -> {
                        // Clearing the selection here ends the pending time-slot reorder.
                        selectedTableOrder = null
                        viewState.copy(isLoading = false)
                    }
                    is SetFavoriteOrderUseCase.SetFavoriteOrderResult -> {
                        // Only the favorite flag and label of the matching order change.
                        orders = ArrayList(replaceOrder(orders, data.order))
                        getCurrentViewState().copy(isLoading = false, orders = orders)
                    }
                    is DeleteFavoriteOrderUseCase.DeleteFavoriteOrderResult -> {
                        // removeOrderById both updates the held list and returns the next state.
                        removeOrderById(data.orderId)
                    }
                    is HistoryResult.UpdateViewStateResult -> data.viewState
                    else -> {
                        // Any other success data reaching this method throws, so each new result
                        // type needs a branch here.
                        throw IllegalArgumentException("Success is not handled for data = $data")
                    }
                }
            }
            is Result2.Error -> {
                // The load is marked failed only when no orders were ever published and a history
                // page was in flight, as when the first page fails.
                val wasLoading = isLoading
                isLoading = false
                viewState.copy(isLoading = false, isLoadingFailed = viewState.orders == null && wasLoading)
            }
        }
    }

    /**
     * A time-based order shows the pay-check summary when isPayable returns false. Otherwise the
     * all-orders view shows the receipt and the favorites-only view shows favorite order details.
     */
    private fun resolveOrderAction(restaurant: Location, tableOrder: TableOrder): OrderHistoryEffect {
        return if ((tableOrder.orderType.isTimeBasedOrders()) && !tableOrder.isPayable(appSettings)) {
            OrderHistoryEffect.ShowPayCheckOrderSummaryEffect(restaurant, tableOrder)
        } else {
            // takeUnless yields null in favorites-only mode, so the elvis chooses
            // ShowFavoriteOrderDetailsEffect.
            getCurrentViewState().takeUnless { it.showOnlyFavorites }?.let {
                OrderHistoryEffect.ShowReceiptEffect(restaurant, tableOrder)
            } ?: OrderHistoryEffect.ShowFavoriteOrderDetailsEffect(restaurant, tableOrder)
        }
    }

    private fun launchReorderUseCase(reorderByOrderIdRequest: ReorderByOrderIdRequest) {
        viewModelScope.launch {
            // Every emission, including Loading and Error, is passed to applyResult.
            orderDetailsUseCase.invokeFlow(reorderByOrderIdRequest).collect { applyResult(it) }
        }
    }

    private fun onShowReceipt(orderType: OrderType, restaurantId: Int, orderId: Int) {
        viewModelScope.launch {
            val request = GetOrderDetailsRequest(restaurantId, orderId)
            // Time-based orders use the syncing details use case, and other types use the plain
            // one; both produce a GetOrderDetailsResult.
            val details = if (orderType.isTimeBasedOrders()) {
                reorderUseCase.invokeFlow(request)
            } else {
                orderUseCase.invokeFlow(request)
            }
            details.collect { applyResult(it) }
        }
    }

    /**
     * Loads details with the plain use case and rewraps a success as
     * TimeSlotOrderDetailsForReorderResult. toEffect then stores the order and asks for a time
     * slot instead of showing a receipt; other emissions pass through unchanged.
     */
    internal fun reorder(restaurantId: Int, orderId: Int) {
        viewModelScope.launch {
            val request = GetOrderDetailsRequest(restaurantId, orderId)
            orderUseCase.invokeFlow(request).collect { result ->
                val details = (result as? Result2.Success<*>)?.data as? GetOrderDetailsResult
                if (details != null) {
                    val data = HistoryResult.TimeSlotOrderDetailsForReorderResult(details.restaurant, details.tableOrder)
                    applyResult(Result2.Success(data))
                } else {
                    applyResult(result)
                }
            }
        }
    }

    private fun cancelOrder(orderId: Int?, restaurantId: Int?) {
        viewModelScope.launch {
            val request = CancelOrderUseCase.CancelOrderRequest(restaurantId!!, orderId!!)
            // Results go to applyEffect, so errors become ErrorEffect or NavigateBackEffect in
            // toEffect.
            orderCancelUseCase.invokeFlow(request).collect { applyEffect(it) }
        }
    }

    // Runs onSame when the basket has no location or already uses the order's one,
    // otherwise keeps the reorder and asks the customer to change the location
    private fun checkIsCurrentLocationTheSame(
        locationId: Int,
        orderId: Int,
        orderType: OrderType?,
        onSame: (Int, Int, OrderType?) -> Unit
    ) {
        viewModelScope.launch {
            // Waits for the first non-loading basket emission. An error or a basket without
            // location gives null, which counts as the same location.
            val currentLocation = (basketUseCase.invokeFlow(BasketUseCaseHolder).first { it !is Result2.Loading } as? Result2.Success)?.data?.basket?.location
            if (currentLocation == null || currentLocation.id == locationId) {
                onSame(locationId, orderId, orderType)
            } else {
                // A newer parked reorder overwrites an older one.
                pendingReorderData = Triple(locationId, orderId, orderType)
                // The question names the basket's current location, not the order's restaurant.
                applyEffect(Result2.Success(HistoryResult.AskToChangeLocationResult(currentLocation.name)))
            }
        }
    }

    /**
     * Copies only isFavorite and label from the given order onto the matching entry, keeping the
     * entry's other fields; entries with other ids are unchanged.
     */
    private fun replaceOrder(orders: List<OrderHistory>, order: OrderHistory): List<OrderHistory> {
        return orders.map {
            when (it.id == order.id) {
                true -> {
                    it.copy(isFavorite = order.isFavorite, label = order.label)
                }
                else -> {
                    it
                }
            }
        }
    }

    private fun getHistory(offset: Int, limit: Int) {
        viewModelScope.launch {
            isLoading = true
            // A Boolean that shadows the flowData field: true asks the use case for favorite
            // orders only.
            val flowData = (flowData is HistoryListFlowData.FavoritesOrdersFlowData)
            val data = GetOrdersHistoryUseCase.GetOrdersHistoryRequest(offset, limit, isOnlyFavoritesItems = flowData)
            orderHistoryUseCase.invokeFlow(data).collect { applyResult(it) }
        }
    }

    /**
     * In the favorites view the order leaves the list. Elsewhere it stays with isFavorite false
     * and an empty label, and an id not in the list leaves this.orders as it was.
     */
    private fun removeOrderById(orderId: Int): OrderHistoryViewState {
        val viewState = getCurrentViewState()
        val replaceItem = orders.find { it.id == orderId }?.copy(isFavorite = false, label = "")
        val orders = orders.filter { it.id != orderId }

        val orderItemsToUse = when (flowData) {
            is HistoryListFlowData.FavoritesOrdersFlowData -> {
                orders
            }
            else -> {
                replaceItem?.let { item -> replaceOrder(this.orders, item) }
            }
        } ?: this.orders

        this.orders = ArrayList(orderItemsToUse)
        return viewState.copy(isLoading = false, orders = orderItemsToUse)
    }

    /**
     * Until a state is published, each call builds a fresh default with orders null, the skeleton
     * showing, the rating prompt hidden and a new uuid.
     */
    fun getCurrentViewState(): OrderHistoryViewState {
        return viewState.value ?: OrderHistoryViewState(
            isLoading = false,
            isLoadingFailed = false,
            orders = null,
            rate = Rate(
                false,
                Rate.RateDetails(
                    R.string.mgn_rate_us_label_title,
                    R.string.mgn_rate_us_feedback_hint,
                    R.string.mgn_rate_us_label_btn_feedback_submit,
                    false,
                    0F,
                    null,
                    true
                )
            ),
            uuid = UUID.randomUUID().toString(),
            isShowingSkeleton = true,
            customer = Customer(),
            showOnlyFavorites = false,
            showFavoritesIcon = false,
            isDeliveryEnabled = appSettings.isDeliveryEnabled
        )
    }

    /**
     * Maps results to one-off effects; null means the result emits no effect.
     */
    override fun toEffect(result: Result2<*>): OrderHistoryEffect? {
        return when (result) {
            is Result2.Success<*> -> {
                when (val data = result.data) {
                    is GetCachedCustomerUseCase.GetCachedCustomerResult -> null
                    is GetOrderDetailsResult -> {
                        resolveOrderAction(data.restaurant, data.tableOrder)
                    }
                    is HistoryResult.TimeSlotOrderDetailsForReorderResult -> {
                        // Stored here so OnTimeSlotSelectedForReorderEvent and onLocationConfirmed
                        // can find the order later.
                        selectedTableOrder = data.tableOrder
                        selectedRestaurantId = data.restaurant.id
                        OrderHistoryEffect.ShowTimeSlotSelectionForReorderEffect(data.restaurant.id, data.tableOrder.firstSeating?.deliveryPoint?.rootPoint)
                    }
                    is ReorderFromOrderHistoryUseCase.ReorderFromOrderHistoryResult -> {
                        val basket = data.basket
                        val restaurant = basket.location
                        val tableOrder = data.tableOrder
                        // A missing type is treated as take-out for the summary, while only a
                        // delivery order passes its delivery address id.
                        val orderType = tableOrder.orderType ?: OrderType.TakeOutOrder
                        val deliveryId = if (tableOrder.orderType == OrderType.DeliveryOrder) {
                            tableOrder.firstSeating?.customerDeliveryAddress?.id
                        } else {
                            null
                        }
                        val hasCurbsideData = tableOrder.curbsideData != null

                        // Passes the basket's item count next to the original order's item count.
                        OrderHistoryEffect.ShowOrderSummaryEffect(
                            restaurant, orderType,
                            deliveryId, hasCurbsideData, basket.orderItems.size, tableOrder.orderMenuItems.size
                        )
                    }
                    is HistoryResult.GetDataForHelpResult -> {
                        // The help effect carries the details gathered in the help result.
                        OrderHistoryEffect.ShowHelpEffect(data.orderNumber, data.restaurantName, data.time)
                    }
                    is CurbsideNotificationUseCase.CurbsideNotificationResult -> {
                        val message = data.curbsideNotification.message
                        // A notification without a message emits nothing.
                        message?.let { OrderHistoryEffect.CurbsideReadyMessageEffect(it) }
                    }
                    is HistoryResult.SendFeedBackResult -> {
                        // Feedback is built from the first published order; without an order or
                        // its restaurant no effect is emitted.
                        val list = getCurrentViewState().orders
                        val order = list?.firstOrNull()
                        val restaurant = order?.restaurant
                        if (order != null && restaurant != null) {
                            val orderIdAsString = order.id.toString()
                            val restaurantName = restaurant.name
                            val locationId = restaurant.id
                            // A missing pickup time is sent as an empty string.
                            val estimatedReadyAt = order.pickupDatetime ?: ""
                            val orderType = order.orderType ?: OrderType.TakeOutOrder
                            var needFromCustomerAdditionalDetails = false
                            // More details are asked for only when the form is not expanded yet.
                            // For example, rating 2 with a collapsed form gives true, and with an
                            // expanded form gives false.
                            if (data.needFromCustomerAdditionalDetails) {
                                val isExpanded = viewState.value?.rate?.details?.isExpanded ?: false
                                needFromCustomerAdditionalDetails = !isExpanded
                            }
                            OrderHistoryEffect.SendFeedBackEffect(
                                orderIdAsString,
                                locationId,
                                restaurantName,
                                estimatedReadyAt,
                                orderType,
                                order.curbsideData,
                                data.customerMessage,
                                data.rating,
                                data.needFromCustomerAdditionalDetails,
                                needFromCustomerAdditionalDetails
                            )
                        } else {
                            null
                        }
                    }
                    is HistoryResult.ConnectionErrorResult -> {
                        OrderHistoryEffect.DismissDialogEffect
                    }
                    is HistoryResult.AdditionalDetailsRequiredResult -> {
                        OrderHistoryEffect.ShowFeedbackFormEffect
                    }
                    is HistoryResult.AskToChangeLocationResult -> {
                        OrderHistoryEffect.AskToChangeLocationEffect(data.restaurantName)
                    }
                    is HistoryResult.TableOrderForAvailabilityCheckResult -> {
                        OrderHistoryEffect.ConfirmLocationEffect(data.location)
                    }
                    is SetFavoriteOrderUseCase.SetFavoriteOrderResult -> {
                        OrderHistoryEffect.ShowAddFavoriteOrderEffect(data.order.id)
                    }
                    is DeleteFavoriteOrderUseCase.DeleteFavoriteOrderResult -> {
                        OrderHistoryEffect.ShowRemovedFromFavoriteOrderEffect(data.orderId)
                    }
                    is OrderHistoryEffect -> data
                    is HistoryResult.UpdateViewStateResult -> null
                    is HistoryResult.RefreshHistoryResult -> null

                    else -> null
                }
            }
            is Result2.Error -> {
                // Server errors show their description and connection errors navigate back. Any
                // other exception shows its localized message, or "Unknown Exception" when that is
                // null.
                when (val ex = result.exception) {
                    is ServerException -> {
                        OrderHistoryEffect.ErrorEffect(TextMessage.CharSequenceTextMessage(ex.errorDescription))
                    }
                    is ConnectionException -> {
                        OrderHistoryEffect.NavigateBackEffect
                    }
                    else -> {
                        OrderHistoryEffect.ErrorEffect(TextMessage.CharSequenceTextMessage(ex.localizedMessage ?: "Unknown Exception"))
                    }
                }
            }
            else -> null
        }
    }

    /**
     * Results this class builds and feeds back through applyResult or applyEffect, so toViewState
     * and toEffect can tell them apart from use case results.
     */
    sealed class HistoryResult {
        data class AskToChangeLocationResult(val restaurantName: String)
        data class GetDataForHelpResult(val orderNumber: String?, val restaurantName: String?, val time: String?) : HistoryResult()
        object ConnectionErrorResult : HistoryResult()
        data class RefreshHistoryResult(val orders: List<OrderHistory>) : HistoryResult()
        /**
         * needFromCustomerAdditionalDetails holds the rating check made when the feedback was
         * submitted.
         */
        data class SendFeedBackResult(val rating: Int, val customerMessage: String, val needFromCustomerAdditionalDetails: Boolean) : HistoryResult()
        object AdditionalDetailsRequiredResult : HistoryResult()
        /**
         * toViewState clears selectedTableOrder for it, and toEffect asks to confirm its location.
         */
        data class TableOrderForAvailabilityCheckResult(val location: Location, val tableOrder: TableOrder) : HistoryResult()
        data class TimeSlotOrderDetailsForReorderResult(val restaurant: Location, val tableOrder: TableOrder) : HistoryResult()
        data class UpdateViewStateResult(val viewState: OrderHistoryViewState) : HistoryResult()
    }
}

// Time-slot orders are reloaded through the details use case that syncs the order first.
internal fun OrderType?.isTimeBasedOrders(): Boolean = this == OrderType.TimeSlotOrder
