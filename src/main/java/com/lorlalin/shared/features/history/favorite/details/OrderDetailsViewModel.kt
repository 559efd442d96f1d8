/*
 * Drives an order details screen from order history: it edits the favorite label, removes the
 * favorite and runs a reorder that can need several steps. Events enter handleEvent, and every use
 * case result goes back through applyResult, where toViewState and toEffect turn it into screen
 * state and one-shot effects. A reorder first records its parameters in reorderParams and compares
 * the target restaurant with the saved one, then reads the basket. If the basket holds another
 * restaurant's items, the user is asked to change location, and a later OnDismissEvent consumes
 * the parameters. Time slot orders also keep the order and restaurant id in private fields until
 * OnTimeSlotSelectedForReorder launches the reorder.
 */
package com.lorlalin.shared.features.history.favorite.details

import app.orders.OrderEventSender
import androidx.lifecycle.viewModelScope
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketUseCase
import com.lorlalin.shared.domain.usecases.order.GetOrderDetailsResult
import com.lorlalin.shared.domain.usecases.order.GetOrderDetailsUseCase
import com.lorlalin.shared.domain.usecases.order.ReorderFromOrderHistoryUseCase
import com.lorlalin.shared.features.history.favorite.DeleteFavoriteOrderUseCase
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.text.TextMessage
import kotlinx.coroutines.launch
import app.orders.OrderEvent
import com.lorlalin.shared.domain.usecases.basket.BasketUseCaseHolder
import com.lorlalin.shared.domain.usecases.order.GetOrderDetailsRequest
import com.lorlalin.shared.domain.usecases.order.ReorderFromOrderHistoryUseCase.ReorderRequest
import com.lorlalin.shared.domain.usecases.order.ReorderFromOrderHistoryUseCase.ReorderRequest.ReorderByOrderIdRequest
import com.lorlalin.shared.domain.usecases.order.ReorderFromOrderHistoryUseCase.ReorderRequest.ReorderByTableOrderRequest
import com.lorlalin.shared.util.mapSuccess
import kotlinx.coroutines.flow.first
import app.api2.Result2 as Result
import util.isTableService

/**
 * getCachedCustomerUseCase has no val because it is only used in init; the other dependencies are
 * kept as properties for later events.
 */
class OrderDetailsViewModel(
    private val detailsUseCase: EditFavoriteOrderUseCase,
    private val favoriteUseCase: DeleteFavoriteOrderUseCase,
    private val orderUseCase: GetOrderDetailsUseCase,
    private val basketUseCase: SubscribeBasketUseCase,
    private val reorderUseCase: ReorderFromOrderHistoryUseCase.FullReorderImpl,
    getCachedCustomerUseCase: GetCachedCustomerUseCase,
    private val analyticsTracker: OrderEventSender,
    private val appSettings: AppSettings
) : BaseViewModel<OrderDetailsEvent, OrderDetailsViewState, OrderDetailsEffect>() {

    private var customer: Customer? = null
    /**
     * This order is separate from the tableOrder in view state. It is set when a
     * TimeSlotOrderDetailsForReorderResult becomes an effect, and it is cleared when a slot is
     * picked or when a TableOrderForAvailabilityCheckResult becomes view state.
     */
    private var tableOrder: TableOrder? = null
    /**
     * Restaurant whose time slots are offered for the kept order; set together with tableOrder.
     */
    private var timeSlotRestaurantId: Int? = null
    /**
     * Holds the pending reorder as restaurant id, order id and order type. Both location checks
     * write it, and OnDismissEvent reads it once and then clears it.
     */
    private var reorderParams: Triple<Int, Int, OrderType?>? = null

    init {
        // The cached customer is requested once at creation, and its GetCachedCustomerResult is
        // handled in toViewState.
        launchFlowUseCase(getCachedCustomerUseCase, Unit)
    }

    /**
     * Falls back to a default state while viewState holds no value yet, so the copy calls below
     * always have a base.
     */
    val currentState: OrderDetailsViewState
        get() = viewState.value ?: OrderDetailsViewState()

    override fun handleEvent(event: OrderDetailsEvent) {
        when (event) {
            is OrderDetailsEvent.OnInitEvent -> {
                val to = event.tableOrder
                // Reorder is offered only for orders that are neither scan-and-pay nor table
                // service, and delivery orders also need table ordering enabled. For example, a
                // DeliveryOrder with table ordering off gives false.
                val newState = currentState.copy(
                    tableOrder = to,
                    isReorderEnabled = to.orderType != OrderType.ScanAndPayOrder && !isTableService(to.orderType) &&
                        (to.orderType != OrderType.DeliveryOrder || appSettings.isTableOrderingEnabled())
                )
                // The new state is wrapped as an UpdateViewStateResult, which toViewState returns
                // unchanged.
                applyResult(Result.Success(OrderDetailsResult.UpdateViewStateResult(newState)))
            }
            is OrderDetailsEvent.OnOrderLabelChangedEvent -> {
                // On success, toViewState puts the new label into the shown order and toEffect
                // reports it with OnOrderLabelChangedEffect.
                launchFlowUseCase(
                    detailsUseCase,
                    EditFavoriteOrderUseCase.Request(event.orderId, event.name)
                )
            }
            OrderDetailsEvent.OnRetryEvent -> {
                val to = currentState.tableOrder ?: return
                // Asks the view to change the label of the shown order again; an order without an
                // id is sent as -1.
                applyEffect(
                    Result.Success(
                        OrderDetailsEffect.ChangeOrderLabelEffect(
                            orderId = to.id ?: -1,
                            name = to.label
                        )
                    )
                )
            }
            OrderDetailsEvent.OnRefreshEvent -> {
                val to = currentState.tableOrder ?: return
                // Removes the shown order from favorites, with -1 for a missing id; the result
                // becomes OnOrderUnfavoritedEffect.
                launchFlowUseCase(
                    favoriteUseCase,
                    DeleteFavoriteOrderUseCase.DeleteFavoriteOrderRequest(
                        orderId = to.id ?: -1
                    )
                )
            }
            OrderDetailsEvent.OnBackEvent -> {
                val to = currentState.tableOrder ?: return
                // With no saved restaurant (-1), the order's restaurant becomes the saved one. For
                // example, restaurant 12 is saved, the check below finds 12 equal to 12, and it
                // dispatches OnDismissEvent, which reorders using the params recorded just before.
                if (appSettings.orderSettings.savedRestaurantId == -1) {
                    appSettings.orderSettings.savedRestaurantId = to.restaurantId
                }
                appSettings.clearReorderState()
                val restaurantId = to.restaurantId
                val orderId = to.id ?: -1
                // An order without a type is treated as TakeOutOrder for the location and basket
                // checks.
                val orderType = to.orderType ?: OrderType.TakeOutOrder
                checkIsCurrentLocationTheSame(
                    restaurantId = restaurantId,
                    orderId = orderId,
                    orderType = orderType,
                    onSameLocation = { handleEvent(OrderDetailsEvent.OnDismissEvent) }
                )
            }
            is OrderDetailsEvent.OnLocationConfirmedEvent -> {
                // Reads the kept tableOrder field, not the view state, and returns if none is
                // kept; to.id!! throws when the kept order has no id.
                val to = tableOrder ?: return
                val restaurantId = event.location.id
                val orderId = to.id!!
                // This only builds the callback. It runs later if the location matches the saved
                // restaurant or the basket check passes, and it then reaches toEffect as a time
                // slot result whose restaurant is this location.
                val onSameLocation = onLocationConfirmed(event.location, to)
                val orderType = to.orderType
                checkIsCurrentLocationTheSame(
                    restaurantId = restaurantId,
                    orderId = orderId,
                    orderType = orderType,
                    onSameLocation = onSameLocation
                )
            }
            OrderDetailsEvent.OnDismissEvent -> {
                // Consumes the pending reorder once. Time slot orders first load the order details
                // so a slot can be chosen, and other types reorder by id at once. Clearing
                // afterwards is safe because both paths have already captured the values.
                reorderParams?.let {
                    if (it.third == OrderType.TimeSlotOrder) {
                        reorder(it.first, it.second)
                    } else {
                        val reorderRequest = ReorderFromOrderHistoryUseCase.ReorderRequest.ReorderByOrderIdRequest(
                            restaurantId = it.first,
                            orderId = it.second,
                            orderType = it.third,
                            timeSlotOrderData = null
                        )
                        launchReorderUseCase(reorderRequest)
                    }
                    reorderParams = null
                }
            }
            is OrderDetailsEvent.OnLocationChosenEvent -> {
                val location = event.chosenLocationData.location
                // Follows the same steps as OnLocationConfirmedEvent, with the location taken from
                // the chosen location data.
                val to = tableOrder ?: return
                val restaurantId = location.id
                val orderId = to.id!!
                val onSameLocation = onLocationConfirmed(location, to)
                val orderType = to.orderType
                checkIsCurrentLocationTheSame(
                    restaurantId = restaurantId,
                    orderId = orderId,
                    orderType = orderType,
                    onSameLocation = onSameLocation
                )
            }
            is OrderDetailsEvent.OnTimeSlotSelectedForReorder -> {
                val to = tableOrder ?: return
                // The kept order is cleared first, so a second slot selection returns early; an
                // order without an id launches nothing.
                tableOrder = null
                // The restaurant id saved with the time slot result takes precedence over the
                // order's own restaurant id.
                to.id?.let { orderId ->
                    val reorderRequest = ReorderFromOrderHistoryUseCase.ReorderRequest.ReorderByOrderIdRequest(
                        restaurantId = timeSlotRestaurantId ?: to.restaurantId,
                        orderId = orderId,
                        orderType = to.orderType,
                        timeSlotOrderData = event.data
                    )
                    launchReorderUseCase(reorderRequest)
                }
            }
        }
    }

    override fun toEffect(result: Result<*>): OrderDetailsEffect? {
        return when (result) {
            is Result.Error -> with(result.exception) {
                when (this) {
                    is ServerException -> OrderDetailsEffect.ErrorEffect(
                        TextMessage.CharSequenceTextMessage(errorDescription),
                    )
                    is ConnectionException -> OrderDetailsEffect.EmptyEffect
                    else -> OrderDetailsEffect.ErrorEffect(
                        TextMessage.CharSequenceTextMessage(localizedMessage ?: "Unknown Exception")
                    )
                }
            }
            is Result.Success -> when (val data = result.data) {
                is OrderDetailsEffect -> data
                is EditFavoriteOrderUseCase.Result -> OrderDetailsEffect.OnOrderLabelChangedEffect(
                    orderId = data.order.id,
                    name = data.order.label
                )
                is DeleteFavoriteOrderUseCase.DeleteFavoriteOrderResult -> OrderDetailsEffect.OnOrderUnfavoritedEffect(orderId = data.orderId)
                is GetOrderDetailsResult -> {
                    // A table service order that is still open goes to the pay-check summary only
                    // when check-in is required; every other case shows the receipt.
                    if (appSettings.isCheckInRequired() && isTableService(data.tableOrder.orderType) && !data.tableOrder.isClosed) {
                        OrderDetailsEffect.ShowPayCheckOrderSummaryEffect(
                            restaurant = data.restaurant,
                            tableOrder = data.tableOrder
                        )
                    } else {
                        OrderDetailsEffect.ShowReceiptEffect(
                            restaurant = data.restaurant,
                            tableOrder = data.tableOrder
                        )
                    }
                }
                is OrderDetailsResult.TableOrderForAvailabilityCheckResult -> OrderDetailsEffect.ConfirmLocationEffect(
                    location = data.location
                )
                is OrderDetailsResult.TimeSlotOrderDetailsForReorderResult -> {
                    // Kept for the time slot selection that follows
                    tableOrder = data.tableOrder
                    val restaurantId = data.restaurant.id
                    // OnTimeSlotSelectedForReorder reads this back. When the result was built from
                    // a Location, this is that location's id.
                    timeSlotRestaurantId = restaurantId
                    // This is null when the order has no first seating or that seating has no
                    // delivery point.
                    val expectedTimeDataItem = data.tableOrder.firstSeating?.deliveryPoint?.rootPoint
                    OrderDetailsEffect.ShowTimeSlotSelectionForReorderEffect(
                        restaurantId = restaurantId,
                        deliveryPoint = expectedTimeDataItem
                    )
                }
                is ReorderFromOrderHistoryUseCase.ReorderFromOrderHistoryResult -> {
                    val location = data.basket.location
                    val orderType = data.tableOrder.orderType ?: OrderType.TakeOutOrder
                    // A delivery address is passed only for delivery orders; any other type sends
                    // null even when the seating has an address.
                    val deliveryAddressId = if (data.tableOrder.orderType == OrderType.DeliveryOrder) {
                        data.tableOrder.firstSeating?.customerDeliveryAddress?.id
                    } else {
                        null
                    }
                    // The two counts come from different sources: with 3 items in the resulting
                    // basket and 4 in the past order, basketItemCount is 3 and orderItemCount is
                    // 4.
                    OrderDetailsEffect.ShowOrderSummaryEffect(
                        location = location,
                        orderType = orderType,
                        deliveryAddressId = deliveryAddressId,
                        isCurbsideFlow = data.tableOrder.curbsideData != null,
                        basketItemCount = data.basket.orderItems.size,
                        orderItemCount = data.tableOrder.orderMenuItems.size
                    )
                }
                else -> null
            }
            else -> null
        }
    }

    /**
     * Loading and Error only switch the loading flag and keep the rest of the state. Each success
     * type must be listed below, because any other success data throws IllegalArgumentException.
     */
    override fun toViewState(result: Result<*>): OrderDetailsViewState {
        return when (result) {
            is Result.Loading -> currentState.copy(isLoading = true)
            is Result.Error -> currentState.copy(isLoading = false)
            is Result.Success -> {
                when (val data = result.data) {
                    is OrderDetailsResult.UpdateViewStateResult -> data.viewState
                    is EditFavoriteOrderUseCase.Result -> with(currentState) {
                        copy(
                            isLoading = false,
                            tableOrder = tableOrder?.copy(label = data.order.label)
                        )
                    }
                    is DeleteFavoriteOrderUseCase.DeleteFavoriteOrderResult -> currentState.copy(isLoading = false)
                    is GetOrderDetailsResult -> currentState.copy(isLoading = false)
                    is OrderDetailsResult.TableOrderForAvailabilityCheckResult -> currentState.copy(
                        isLoading = false,
                    ).also{
                        // Clearing the kept order here means a later location or slot event with
                        // no new time slot result returns early.
                        tableOrder = null
                    }
                    is OrderDetailsResult.TimeSlotOrderDetailsForReorderResult -> currentState.copy(isLoading = false)
                    is GetCachedCustomerUseCase.GetCachedCustomerResult -> {
                        // Stores the cached customer and leaves the screen state as it is.
                        customer = data.customer
                        currentState
                    }
                    is ReorderFromOrderHistoryUseCase.ReorderFromOrderHistoryResult -> currentState.copy(isLoading = false)
                    else -> throw IllegalArgumentException("Success is not handled for data = $data")
                }
            }
        }
    }

    /**
     * Returns a deferred action, so the order details result is applied only when the caller
     * invokes it.
     */
    private fun onLocationConfirmed(location: Location, order: TableOrder): () -> Unit = {
        applyResult(Result.Success(OrderDetailsResult.TimeSlotOrderDetailsForReorderResult(location, order)))
    }

    // Remembers the reorder parameters; continues at once on the saved restaurant, else after the basket check
    private fun checkIsCurrentLocationTheSame(
        restaurantId: Int,
        orderId: Int,
        orderType: OrderType?,
        onSameLocation: () -> Unit,
    ) {
        // The parameters are recorded even when the restaurant differs; in that case the basket
        // check asks before another restaurant's basket is replaced, and the OnDismissEvent of
        // that confirmation picks them up.
        viewModelScope.launch {
            reorderParams = Triple(restaurantId, orderId, orderType)
            // For example, if the saved restaurant is 12 and the target is 12, the flow continues
            // at once. If the target is 15, it goes to the basket check, with a null order type
            // replaced by TakeOutOrder.
            if (appSettings.orderSettings.savedRestaurantId == restaurantId) {
                onSameLocation()
            } else {
                // The adapter lambda ignores the three values and runs the same callback as the
                // matching-restaurant path.
                checkIsCurrentLocationTheSame(restaurantId, orderId, orderType ?: OrderType.TakeOutOrder) { _, _, _ -> onSameLocation() }
            }
        }
    }

    // Asks the user to confirm a location change when the current basket belongs to another restaurant
    private fun checkIsCurrentLocationTheSame(
        restaurantId: Int, orderId: Int, orderType: OrderType,
        isTheSameLocationListener: (Int, Int, OrderType) -> Unit,
    ) {
        viewModelScope.launch {
            // Waits only for the first basket emission that is not Loading and does not keep
            // listening.
            val firstResult = basketUseCase(BasketUseCaseHolder)
                .first { it !is Result.Loading }
            // On an Error result neither branch runs, so no effect is sent and reorderParams keeps
            // the values the caller recorded.
            if (firstResult is Result.Success) {
                val basket = firstResult.data.basket
                // The user is asked only when a non-empty basket belongs to another restaurant and
                // the app is not migrated. An empty or missing basket goes straight to the
                // listener.
                if (basket != null && basket.orderItems.isNotEmpty() && basket.location.id != restaurantId &&
                    !appSettings.isMigrated()
                ) {
                    // Rewrites the pending reorder with the non-null order type, so OnDismissEvent
                    // after the confirmation uses TakeOutOrder in place of null.
                    reorderParams = Triple(restaurantId, orderId, orderType)
                    val restaurantName = basket.location.name
                    applyEffect(
                        Result.Success(OrderDetailsEffect.AskToChangeLocationEffect(restaurantName))
                    )
                } else {
                    isTheSameLocationListener(restaurantId, orderId, orderType)
                }
            }
        }
    }

    private fun launchReorderUseCase(request: ReorderRequest) {
        viewModelScope.launch {
            // Each emission of the reorder flow is handled in turn: Loading, Error and Success.
            reorderUseCase.execute(request)
                .collect { result ->
                    if (result is Result.Success) {
                        val data = result.data
                        // Only a successful reorder is tracked. A missing new order id is sent as
                        // null and a missing request order type as an empty name.
                        analyticsTracker.sendAll(
                            OrderEvent.OrderPlacedEvent(data.tableOrder.id?.toString(), request.orderType?.name.orEmpty(), data.basket.location.name, null)
                        )
                    }
                    // Every result, loading and errors included, goes to the screen state. A
                    // success becomes ShowOrderSummaryEffect in toEffect.
                    applyResult(result)
                }
        }
    }

    private fun reorder(restaurantId: Int, orderId: Int) {
        viewModelScope.launch {
            // The details success is converted to a time slot result, so toEffect keeps the order
            // and asks for a slot instead of showing a receipt; Loading and Error pass through
            // unchanged.
            orderUseCase.execute(GetOrderDetailsRequest(restaurantId, orderId))
                .mapSuccess { OrderDetailsResult.TimeSlotOrderDetailsForReorderResult(it.restaurant, it.tableOrder) }
                .collect { applyResult(it) }
        }
    }

    private fun onReorderListener(): (Int, Int, OrderType) -> Unit =
        { restaurantId, orderId, orderType ->
            if (orderType == OrderType.TimeSlotOrder) {
                reorder(restaurantId, orderId)
            } else {
                launchReorderUseCase(ReorderByOrderIdRequest(restaurantId, orderId, orderType, null))
            }
        }

    private fun onLocationConfirmedListener(location: Location, tableOrder: TableOrder):
            (Int, Int, OrderType) -> Unit = { _, _, _ ->
        launchReorderUseCase(
            ReorderByTableOrderRequest(
                location = location,
                tableOrder = tableOrder,
                orderType = tableOrder.orderType,
                timeSlotOrderData = null
            )
        )
    }
}
