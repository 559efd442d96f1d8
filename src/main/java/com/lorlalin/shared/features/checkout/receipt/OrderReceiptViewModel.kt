/*
 * Turns a loaded table order into the state of a receipt screen. That state covers pickup time,
 * location, locker pickup barcode, favorites, feedback rating and item disputes. Events from the
 * screen go to handleEvent, which either launches use cases or wraps a value in a Result and
 * passes it to applyResult. toViewState reduces each result into the next State, and toEffect maps
 * the same result to a one-off Effect. The mutable fields tableOrder, location, hasIssues,
 * stepIndex, currentStep and reportedItems are shared between the two mappers. OrderLoadedEvent
 * must arrive before any path that reads tableOrder, because it is a lateinit property.
 */
package com.lorlalin.shared.features.checkout.receipt

import com.lorlalin.shared.features.checkout.receipt.ReceiptFeature.Event
import com.lorlalin.shared.features.checkout.receipt.ReceiptFeature.Effect
import com.lorlalin.shared.features.checkout.receipt.ReceiptFeature.State

import app.orders.OrderEvent
import app.orders.OrderEventSender
import app.types2.UnitSingleton
import android.content.res.Resources
import android.graphics.Bitmap
import androidx.lifecycle.viewModelScope
import com.google.zxing.BarcodeFormat
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.brands.GetCurrentBrandUseCaseResult
import com.lorlalin.shared.data.brands.GetCurrentBrandUseCase
import com.lorlalin.shared.data.brands.GetCurrentBrandUseCaseRequest
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.ApexLockerOrderState
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.NotificationPayload
import com.lorlalin.shared.data.ui.OrderItemDispute
import com.lorlalin.shared.data.ui.TableOrder
import mappers.toOrderItemDisputes
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.GetCampusContactUseCase
import com.lorlalin.shared.domain.usecases.SubscribeNotificationRequest
import com.lorlalin.shared.domain.usecases.SubscribeNotificationUseCase
import com.lorlalin.shared.features.favorites.RemoveFavoriteItemUseCase
import com.lorlalin.shared.features.favorites.RemoveFavoriteRequest
import com.lorlalin.shared.features.favorites.RemoveFavoriteResult
import com.lorlalin.shared.features.grab_and_go.report_issue.DeleteDisputesRequest
import com.lorlalin.shared.features.grab_and_go.report_issue.DeleteDisputesResult
import com.lorlalin.shared.features.grab_and_go.report_issue.DeleteDisputesUseCase
import com.lorlalin.shared.features.grab_and_go.report_issue.SubmitDisputesRequest
import com.lorlalin.shared.features.grab_and_go.report_issue.SubmitDisputesResult
import com.lorlalin.shared.features.grab_and_go.report_issue.SubmitDisputesUseCase
import com.lorlalin.shared.features.location.GetLocationRequest
import com.lorlalin.shared.features.location.LocationDetailsUseCase
import com.lorlalin.shared.features.location.LocationResult
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.domain.usecases.SubscribeNotificationResult
import com.lorlalin.shared.features.checkout.receipt.DisputeContract.DisputeViewState
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.util.BarcodeParams
import com.lorlalin.shared.util.BarcodeRenderer
import com.lorlalin.shared.util.convertToZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.format.ISODateTimeFormat
import app.api2.Result2 as Result
import java.util.UUID

/**
 * receiptNavigator is typed as the add-favorite use case and is only used to add favorites.
 * receiptUseCase is the campus-contact use case called in init.
 */
class OrderReceiptViewModel(
    private val barcodeGenerator: BarcodeRenderer,
    subscribeNotificationUseCase: SubscribeNotificationUseCase,
    private val locationUseCase: LocationDetailsUseCase,
    private val cachedCustomerUseCase: GetCachedCustomerUseCase,
    private val receiptNavigator: AddFavoriteUseCase,
    private val favoritesUseCase: RemoveFavoriteItemUseCase,
    private val brandRepository: GetCurrentBrandUseCase,
    private val reportIssueFlowUseCase: SubmitDisputesUseCase,
    private val reportIssueClearUseCase: DeleteDisputesUseCase,
    private val receiptUseCase: GetCampusContactUseCase,
    private val resources: Resources,
    private val appSettings: AppSettings,
    private val analyticsTracker: OrderEventSender
) : BaseViewModel<ReceiptFeature.Event, ReceiptFeature.State, ReceiptFeature.Effect>(), ReceiptFeature {

    /**
     * Ratings at or below this value count as low. A low rating asks the customer for more details
     * and never takes the Rated branch in setCurrentStep.
     */
    private val maxRating = 3
    /**
     * For example, rating 3 returns true and rating 4 returns false.
     */
    private val isNeedAdditionalDetailsFromCustomer: (Int) -> Boolean = { rating -> rating <= maxRating }

    /**
     * Set only by OrderLoadedEvent. Reading it earlier, including through currentState() while no
     * view state exists yet, throws because it is lateinit.
     */
    private lateinit var tableOrder: TableOrder
    /**
     * Either taken from the loaded event when its id matches, or filled later by a LocationResult.
     * FeedbackState.Loading reads it for the time zone, so it may still be null at that point.
     */
    var location: Location? = null
    /**
     * True once disputes exist for the order, either loaded with it or returned by a submit. It
     * chooses the idle dispute view and the update label for the report button.
     */
    var hasIssues: Boolean = false
    /**
     * Last rating handled by setCurrentStep, which uses it to ignore a repeat of the same value.
     * It starts at 0.
     */
    var stepIndex: Int = 0
    /**
     * Holds the restaurantId of the loaded event. It is compared with location ids and sent with
     * navigation effects.
     */
    private var currentStep = -1
    /**
     * Disputes already stored, keyed by order item id. State.disputeMap holds the working set
     * being edited, and every copy handed to state is a new HashMap, so edits to the state map
     * leave this one alone.
     */
    private var reportedItems = hashMapOf<Int, OrderItemDispute>()

    init {
        // Listens for in-app notifications for the life of the view model. Each success is
        // rewrapped as NotificationResult so the reducer can recognise it.
        launchFlowUseCase(subscribeNotificationUseCase, SubscribeNotificationRequest) { result ->
            applyResult(toNotificationsResult(result))
        }

        viewModelScope.launch {
            (receiptUseCase(UnitSingleton) as? Result.Success<Boolean>)?.data
        }
    }

    /**
     * Reducer for every Result. Loading sets isLoading, Error clears it, and a success is matched
     * on its payload type. A success payload with no matching branch throws.
     */
    override fun toViewState(result: Result<*>): State {
        val state = currentState()
        return when (result) {
            is Result.Success -> when (val data = result.data) {
                is GetCachedCustomerUseCase.GetCachedCustomerResult -> state.copy(customer = data.customer)

                is LocationResult -> {
                    // Cached so the order-building branch and the feedback effect can use it
                    // without reading state.
                    location = data.location
                    state.copy(isLoading = false, location = data.location)
                }

                is FeedbackState.Loading -> {
                    // Builds the full order view synchronously from tableOrder, right after
                    // OrderLoadedEvent.
                    val order = tableOrder
                    val date = order.pickUpTime
                    // pickUpTime is an ISO string parsed with Joda, which throws on text it cannot
                    // parse. It is shifted to the location's zone when one is known; a null
                    // pickUpTime falls back to effectiveDatetime.
                    val orderDate = if (date != null) {
                        convertToTimeZone(
                            location?.timeZone,
                            ISODateTimeFormat.dateTimeParser().parseDateTime(date)
                        )
                    } else {
                        order.effectiveDatetime
                    }
                    val metadata = order.metadata
                    // A locker order is one whose metadata has a non-empty locker order id.
                    // Missing metadata or a missing key means it is not a locker order.
                    val lockerOrderId = metadata?.firstOrNull { it.key == "LockerApexLockerOrderId" }?.value
                    val isLockerOrder = !lockerOrderId.isNullOrEmpty()
                    // The metadata text is matched against each ApexLockerOrderState.state. A
                    // missing key or a value with no match both fall back to Created.
                    val lockerState = metadata?.firstOrNull { it.key == "LockerApexLockerOrderState" }?.value
                        ?.let { value -> ApexLockerOrderState.values().firstOrNull { it.state == value } }
                        ?: ApexLockerOrderState.Created
                    val pickupCode = metadata?.firstOrNull { it.key == "LockerPickupCode" }?.value
                    // Rendering starts only for locker orders, and generatePickupBarcode also
                    // requires Delivered and a pickup code. The bitmap arrives later as a
                    // PickupBarcodeResult.
                    if (isLockerOrder) {
                        generatePickupBarcode(lockerState, pickupCode)
                    }
                    // Items without a dispute are dropped. Each remaining dispute is tagged with
                    // its item's id before conversion.
                    val disputes = order.orderMenuItems
                        .mapNotNull { item -> item.dispute?.copy(orderMenuItemId = item.id) }
                        .toOrderItemDisputes()
                    // This is the default dispute view; it is replaced below when existing
                    // disputes put the receipt into report mode.
                    var reportIssueAction = getSelfCheckoutAction()
                    hasIssues = disputes.isNotEmpty()
                    // Disputes already filed on a self-checkout order put the receipt into report mode
                    if (disputes.isNotEmpty() && order.orderType == OrderType.SelfCheckoutOrder) {
                        // Seeds the stored disputes from the order, keyed by order item id, so
                        // later close and report actions start from them.
                        reportedItems = disputes
                            .map { it.orderItemId to it.copy(orderItemId = it.orderItemId) }
                            .toMap(HashMap())
                        reportIssueAction = DisputeViewState.DisputeIdleState
                    }
                    // The key is matched ignoring case, and a blank value becomes null.
                    val beaconName = order.metadata
                        ?.firstOrNull { it.key.equals("BeaconName", ignoreCase = true) }
                        ?.value
                        ?.takeIf { it.isNotBlank() }
                    state.copy(
                        orderType = order.orderType,
                        orderStatus = order.orderStatus,
                        pickupDateTime = orderDate,
                        location = location,
                        customerSeating = order.firstSeating,
                        orderedItems = order.orderMenuItems,
                        tableOrder = order,
                        curbsideData = order.curbsideData,
                        isApexLockerEnabled = isLockerOrder,
                        orderState = lockerState,
                        pickupCode = pickupCode,
                        orderId = order.id.toString(),
                        beaconName = beaconName,
                        processingMessage = order.processingMessage,
                        tableReference = order.tableRef,
                        disputeViewState = reportIssueAction,
                        disputeMap = HashMap(reportedItems)
                    )
                }

                is RemoveFavoriteResult -> {
                    // Ids of the favorites that remain after the removal.
                    val favoriteIds = data.favoriteOrderItemList.map { it.id }
                    // Keeps only entries whose favorite id is still listed. For example, {5→17,
                    // 8→20} with remaining ids [20] becomes {8→20}.
                    state.copy(
                        isLoading = false,
                        favoriteOrderedItemsId = state.favoriteOrderedItemsId.filterValues { favoriteIds.contains(it) }
                    )
                }

                is AddFavoriteResult -> {
                    // The map goes from order item id to the id of the favorite created for it.
                    val orderItemId = data.orderItemId
                    analyticsTracker.sendAll(OrderEvent.NamedEvent("AddToFavorites"))
                    // Copied to a mutable map so the previous state's map is left as it was.
                    val favorites = state.favoriteOrderedItemsId.toMutableMap()
                    favorites[orderItemId] = data.favoriteOrderMenuItemResponse.id
                    state.copy(isLoading = false, favoriteOrderedItemsId = favorites)
                }

                is GetCurrentBrandUseCaseResult -> state.copy(currentBrand = data.currentBrand)

                is NotificationResult -> {
                    // Only a locker notification changes state; any other payload returns the
                    // current state unchanged.
                    var notificationState = currentState()
                    val notification = data.inAppNotification
                    if (notification is NotificationPayload.OrderLockerNotification) {
                        // A null locker status is treated as Created.
                        val lockerState = notification.lockerStatus ?: ApexLockerOrderState.Created
                        // The pickup code comes from state, set when the order was loaded.
                        // Rendering needs it to be non-empty.
                        if (lockerState == ApexLockerOrderState.Delivered) {
                            generatePickupBarcode(lockerState, notificationState.pickupCode)
                        }
                        notificationState = notificationState.copy(orderState = lockerState)
                    }
                    notificationState
                }

                is PickupBarcodeResult -> state.copy(barcode = data.bitmap)

                is FeedbackState.AdditionalDetailsRequired -> state.copy(isRateAppExpanded = true)

                is FeedbackState.SendFeedBackResult, is FeedbackState.Rated -> state

                is SubmitDisputesResult -> {
                    // The returned list replaces the stored disputes outright.
                    val disputes = data.disputes
                    val latestState = currentState()
                    // hasIssues becomes true even when the returned list is empty.
                    reportedItems = disputes.map { it.orderItemId to it }.toMap(HashMap())
                    hasIssues = true
                    // A non-empty list shows the idle dispute view; an empty one falls back to the
                    // self-checkout default.
                    val reportIssueAction = if (disputes.isNotEmpty()) {
                        DisputeViewState.DisputeIdleState
                    } else {
                        getSelfCheckoutAction()
                    }
                    latestState.copy(
                        isLoading = false,
                        disputeViewState = reportIssueAction,
                        disputeMap = HashMap(reportedItems)
                    )
                }

                is DeleteDisputesResult -> {
                    val latestState = currentState()
                    // Clears the stored disputes in place, then hands a fresh empty copy to state.
                    reportedItems.clear()
                    hasIssues = false
                    latestState.copy(
                        isLoading = false,
                        disputeViewState = getSelfCheckoutAction(),
                        disputeMap = HashMap(reportedItems)
                    )
                }

                is UpdateViewState -> data.viewState

                else -> throw IllegalStateException("Unhandled success result $data")
            }

            is Result.Error -> state.copy(isLoading = false)

            // Only the loading flag changes; all other fields are kept.
            Result.Loading -> state.copy(isLoading = true)
        }
    }

    /**
     * Runs on the same results as toViewState and turns some of them into one-off effects.
     * Anything unmatched yields null.
     */
    override fun toEffect(result: Result<*>): Effect? = when (result) {
        is Result.Success -> {
            when (val data = result.data) {
                is FeedbackState.SendFeedBackResult -> {
                    // Missing values fall back to defaults: location id -1, an empty name, an
                    // empty pickup time and TakeOutOrder.
                    val order = tableOrder
                    Effect.SendFeedBackEffect(
                        order.id.toString(),
                        location?.id ?: -1,
                        location?.name ?: "",
                        order.pickUpTime ?: "",
                        order.orderType ?: OrderType.TakeOutOrder,
                        order.curbsideData,
                        data.customerMessage,
                        data.rating,
                        data.needFromCustomerAdditionalDetails,
                        data.needFromCustomerAdditionalDetails &&
                            viewState.value?.isRateAppExpanded != true
                    )
                }

                is FeedbackState.AdditionalDetailsRequired -> Effect.ShowSupportEffect
                is FeedbackState.Rated -> Effect.ShowMenuEffect
                is RemoveFavoriteResult -> Effect.ShowPickupCodeEffect
                is AddFavoriteResult -> Effect.NavigateBackEffect
                is SubmitDisputesResult -> if (data.disputes.isNotEmpty()) Effect.NavigateToRateAppEffect else null
                is Effect -> data
                else -> null
            }
        }

        is Result.Error -> when (result.exception) {
            is ConnectionException -> Effect.NavigateToHomeEffect
            else -> Effect.ShowToastEffect(result.exception.localizedMessage ?: "Unknown error")
        }

        // A connection failure navigates home, any other error shows a toast with its message or
        // "Unknown error", and Loading emits no effect.
        Result.Loading -> null
    }

    /**
     * Order matters within OrderLoadedEvent: tableOrder must be set before the
     * FeedbackState.Loading result, which reads it.
     */
    override fun handleEvent(event: Event) {
        when (event) {
            is Event.OrderLoadedEvent -> {
                tableOrder = event.tableOrder
                currentStep = event.restaurantId
                // A location passed with the event is kept only when its id equals restaurantId,
                // so a location for another restaurant is discarded.
                location = event.location?.takeIf { it.id == currentStep }
                viewModelScope.launch {
                    cachedCustomerUseCase(Unit).collect { applyResult(it) }
                }
                viewModelScope.launch {
                    brandRepository(GetCurrentBrandUseCaseRequest).collect { applyResult(it) }
                }
                // The location is fetched only when none was kept. Its result later fills state
                // through the LocationResult branch.
                if (location == null) {
                    viewModelScope.launch {
                        locationUseCase(
                            GetLocationRequest(currentStep, false)
                        ).collect { applyResult(it) }
                    }
                }
                // Builds the order view at once. Customer, brand and location results merge into
                // state as their flows emit.
                applyResult(Result.Success(FeedbackState.Loading))
            }

            is Event.FavoriteOrderItemClickedEvent -> {
                val state = currentState()
                val orderItemId = event.id
                // A listed item is removed using its stored favorite id. A listed item whose value
                // is null sends no request at all.
                if (state.favoriteOrderedItemsId.containsKey(orderItemId)) {
                    val existingFavoriteOrderItemId = state.favoriteOrderedItemsId[orderItemId]
                    if (existingFavoriteOrderItemId != null) {
                        favoritesUseCase launchWith RemoveFavoriteRequest(existingFavoriteOrderItemId)
                    }
                } else {
                    receiptNavigator launchWith AddFavoriteRequest(orderItemId)
                }
            }

            is Event.OnMapClickedEvent -> {
                val state = currentState()
                // The location's own coordinate wins, and the address coordinates are the
                // fallback. When neither exists, the click does nothing.
                val geoCoordinate = (state.location?.geoCoordinate
                    ?: state.location?.address?.coordinates)
                if (geoCoordinate != null) {
                    applyEffect(Result.Success(Effect.NavigateToMapEffect(geoCoordinate)))
                }
            }

            is Event.OnBackClickedEvent -> {
                // A null order id is sent as -1.
                applyEffect(Result.Success(Effect.NavigateToCheckInFlowEffect(currentStep, tableOrder.id ?: -1)))
            }

            is Event.OnSubmitRatingChangedEvent -> {
                // A repeated rating equal to stepIndex is ignored inside setCurrentStep.
                setCurrentStep(event.currentRating.toInt(), "")
            }

            is Event.OnSubmitFeedbackEvent -> {
                val customerMessage = event.feedbackText.toString()
                setCurrentStep(event.rating, customerMessage)
            }

            is Event.OnExpandRateEvent -> {
                // Only low ratings expand the details area. For example, 2 expands it and 5 leaves
                // it closed.
                if (isNeedAdditionalDetailsFromCustomer(event.rating)) {
                    applyResult(Result.Success(FeedbackState.AdditionalDetailsRequired))
                }
            }

            is Event.OnCloseClickedEvent -> {
                // Resets the working disputes to the stored ones, dropping any unsent edits.
                val disputeCopy = HashMap(reportedItems)
                // With stored issues the idle view is emitted with a fresh id; otherwise the
                // self-checkout default is used.
                if (hasIssues) {
                    emitViewState(
                        currentState().copy(
                            disputeViewState = DisputeViewState.DisputeIdleState,
                            disputeMap = disputeCopy
                        ).withNewStateId()
                    )
                } else {
                    emitViewState(
                        currentState().copy(
                            disputeViewState = getSelfCheckoutAction(),
                            disputeMap = disputeCopy
                        )
                    )
                }
            }

            is Event.OnBarcodeClickedEvent -> {
                // Both the working set and the previously stored set are sent. The result replaces
                // reportedItems in the SubmitDisputesResult branch.
                val disputes = currentState().disputeMap.values.toList()
                val reported = reportedItems.values.toList()
                launchFlowUseCase(reportIssueFlowUseCase, SubmitDisputesRequest(disputes, reported)) {
                    applyResult(it)
                }
            }

            is Event.OnContactSupportEvent -> {
                emitCloseState()
            }

            is Event.CancelDisputeOrderItemClickedEvent -> {
                val state = currentState()
                // Removes the item from the current state's map in place. The fresh state id is
                // what marks the emitted state as new.
                state.disputeMap.remove(event.id)
                emitViewState(state.copy(disputeViewState = getReportIssueAction()).withNewStateId())
            }

            is Event.DisputeOrderItemClickedEvent -> {
                // An id that matches no item in the order returns without emitting anything.
                val item = tableOrder.orderMenuItems.firstOrNull { it.id == event.id }
                    ?: return
                applyEffect(
                    Result.Success(
                        Effect.NavigateToOrderItemDisputeEffect(
                            item,
                            currentStep
                        )
                    )
                )
            }

            is Event.OnSelectOrderItemDisputeReasonEvent -> {
                val state = currentState()
                val orderItem = event.orderItem
                // A missing item id, customer or order id becomes -1.
                val dispute = OrderItemDispute(
                    orderItemId = orderItem.id ?: -1,
                    customerId = state.customer?.id ?: -1,
                    tableOrderId = tableOrder.id ?: -1,
                    reason = event.selectedIssue.reason
                )
                // Keyed by item id, so choosing a new reason for the same item replaces its
                // earlier dispute.
                state.disputeMap[orderItem.id ?: -1] = dispute
                emitViewState(state.copy(disputeViewState = getReportIssueAction()).withNewStateId())
            }

            is Event.OnRetryEvent -> {
                // Deletes the disputes in the working set. On success the DeleteDisputesResult
                // branch clears everything.
                val disputes = currentState().disputeMap.values.toList()
                launchFlowUseCase(reportIssueClearUseCase, DeleteDisputesRequest(disputes)) {
                    applyResult(it)
                }
            }

            is Event.OnSubmitDisputeEvent, Event.OnRateAppDismissedEvent -> {
                emitCloseState()
            }
        }
    }

    /**
     * Only SubscribeNotificationResult is rewrapped. Other successes, loading and errors pass
     * through unchanged.
     */
    private fun toNotificationsResult(result: Result<Any>): Result<Any> = when (result) {
        is Result.Success -> when (val data = result.data) {
            is SubscribeNotificationResult -> Result.Success(NotificationResult(inAppNotification = data.inAppNotification))
            else -> result
        }

        else -> result
    }

    /**
     * Turns a rating into a feedback result. Ratings above maxRating on an order with
     * shouldRateApp true become Rated, and everything else becomes SendFeedBackResult.
     */
    fun setCurrentStep(stepIndex: Int, customerMessage: String) {
        // Because stepIndex starts at 0, a first rating of 0 is also ignored.
        if (this.stepIndex == stepIndex) {
            return
        }
        this.stepIndex = stepIndex
        // For example, rating 4 with shouldRateApp true gives Rated. Rating 4 with shouldRateApp
        // null gives SendFeedBackResult with the details flag false, and rating 3 always sends
        // with the flag true.
        val feedbackState = if (stepIndex > maxRating && tableOrder.shouldRateApp == true) {
            FeedbackState.Rated
        } else {
            FeedbackState.SendFeedBackResult(
                rating = stepIndex,
                customerMessage = customerMessage,
                needFromCustomerAdditionalDetails = stepIndex <= maxRating
            )
        }
        applyResult(Result.Success(feedbackState))
    }

    // Renders the locker pickup code as a barcode once the order has been delivered
    fun generatePickupBarcode(orderState: ApexLockerOrderState, pickupCode: String?) {
        // Any other locker state, or a null or empty code, does nothing.
        if (orderState == ApexLockerOrderState.Delivered && !pickupCode.isNullOrEmpty()) {
            viewModelScope.launch {
                // The bitmap is built on the Default dispatcher and applied back in
                // viewModelScope. A null bitmap is dropped without changing state.
                val bitmap =
                    withContext(Dispatchers.Default) {
                        barcodeGenerator.renderBitmap(
                            pickupCode,
                            BarcodeParams(BarcodeFormat.CODE_128)
                        )
                    }
                if (bitmap != null) {
                    applyResult(
                        Result.Success(
                            PickupBarcodeResult(bitmap)
                        )
                    )
                }
            }
        }
    }

    /**
     * Keeps the working disputes and recomputes the report button from them.
     */
    fun emitCloseState() {
        emitViewState(currentState().copy(disputeViewState = getReportIssueAction()))
    }

    /**
     * The button is enabled when there are working disputes or stored issues. Its label reads
     * update when issues exist and report otherwise.
     */
    fun getReportIssueAction(): DisputeViewState.DisputeInProgressState {
        val showReportIssueAction = currentState().disputeMap.isNotEmpty() || hasIssues
        return DisputeViewState.DisputeInProgressState(
            reportBtnTitle = when {
                hasIssues -> null
                else -> resources.getString(R.string.mgn_label_report_issue)
            } ?: resources.getString(R.string.mgn_label_update_issue),
            isReportBtnEnabled = showReportIssueAction
        )
    }

    /**
     * A self-checkout order with at least one item gets DisputeErrorState; every other order gets
     * DisputeLoadingState.
     */
    fun getSelfCheckoutAction(): DisputeViewState = when {
        tableOrder.orderType == OrderType.SelfCheckoutOrder && tableOrder.orderMenuItems.isNotEmpty() ->
            DisputeViewState.DisputeErrorState

        else -> DisputeViewState.DisputeLoadingState
    }

    /**
     * Returns the last emitted state or, before any emission, a default state built from
     * tableOrder.
     */
    fun currentState(): State {
        val value = viewState.value
        if (value != null) {
            return value
        }
        // Reached only before the first state is emitted, so tableOrder must already be set here.
        val order = tableOrder
        // Rating is offered unless disabled for the order or already submitted
        val isRateAppExpandable = (order.shouldRateApp ?: true) &&
            !(order.metadata
                ?.firstOrNull { it.key.equals("OrderRated", ignoreCase = true) }
                ?.value
                ?.equals("true", ignoreCase = true) ?: false)
        // Every default state draws a new random uuid. Two calls made before any emission
        // therefore return states with different ids.
        return State(
            isLoading = false,
            customer = null,
            tagLine = appSettings.guestGreetingTagLine,
            orderType = null,
            orderStatus = null,
            pickupDateTime = null,
            location = null,
            customerSeating = null,
            orderedItems = null,
            tableOrder = null,
            curbsideData = null,
            favoriteOrderedItemsId = emptyMap(),
            isRateAppExpandable = isRateAppExpandable,
            showRateApp = true,
            isRateAppExpanded = false,
            tableReference = null,
            isApexLockerEnabled = false,
            orderState = ApexLockerOrderState.Created,
            pickupCode = null,
            barcode = null,
            orderId = null,
            beaconName = null,
            currentBrand = null,
            processingMessage = null,
            disputeViewState = DisputeViewState.DisputeLoadingState,
            disputeMap = HashMap(),
            uuid = UUID.randomUUID().toString()
        )
    }

    /**
     * Sends a ready-made state through the reducer, whose UpdateViewState branch returns it
     * unchanged.
     */
    fun emitViewState(state: State) {
        applyResult(Result.Success(UpdateViewState(state)))
    }

    /**
     * Wraps notification payloads so that toViewState handles them in its own branch.
     */
    data class NotificationResult(val inAppNotification: NotificationPayload)

    /**
     * Carries a rendered pickup code into state.barcode.
     */
    class PickupBarcodeResult(val bitmap: Bitmap)

    /**
     * Loading asks the reducer to build the order view. Rated and SendFeedBackResult leave state
     * unchanged and only drive effects, and AdditionalDetailsRequired expands the rating panel.
     */
    sealed class FeedbackState {
        object Loading : FeedbackState()

        object Rated : FeedbackState()

        data class SendFeedBackResult(
            val rating: Int,
            val customerMessage: String,
            val needFromCustomerAdditionalDetails: Boolean
        ) : FeedbackState()

        object AdditionalDetailsRequired : FeedbackState()
    }

    /**
     * Lets a caller replace the whole state through applyResult.
     */
    data class UpdateViewState(val viewState: ReceiptFeature.State)

    /**
     * Shorthand so a use case reads as "useCase launchWith request". It launches without a result
     * callback.
     */
    private infix fun <P, R> FlowUseCase<P, R>.launchWith(request: P) = launchFlowUseCase(this, request)

    // The contract's no-argument copy() draws a fresh uuid.
    private fun State.withNewStateId() = copy()
}

// The order date in the location's time zone; as it is when the location has none.
private fun convertToTimeZone(timeZone: String?, dateTime: org.joda.time.DateTime) =
    if (timeZone.isNullOrBlank()) dateTime else convertToZone(java.util.TimeZone.getTimeZone(timeZone), dateTime)
