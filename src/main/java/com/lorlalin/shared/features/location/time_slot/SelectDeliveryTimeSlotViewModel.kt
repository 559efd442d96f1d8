/*
 * A view model for a dialog where the user picks a delivery point chain and then a time slot.
 * Events reach handleEvent. Each one is turned into a Result2. Results sent through result are
 * folded into DeliveryTimeSlotState by toViewState, and effects are mapped by toEffect. InitEvent
 * must come first, because only a successful GetDeliveryTimeSlotSelectionResult sets
 * selectionHelper and the cached points that later events read. RefreshEvent fills
 * timeSlotsByDateTime, which OrderTimeSelectedEvent then looks up, and ConfirmEvent either saves
 * through SaveTimeSlotDataToBasketUseCase or hands the data on directly.
 */
package com.lorlalin.shared.features.location.time_slot

import androidx.lifecycle.viewModelScope
import app.api2.Result2
import app.timeslot.SelectionHelperFactory.createSelectionHelper
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.ui.DeliveryPointTimeSlot
import com.lorlalin.shared.data.ui.DeliveryPointType
import com.lorlalin.shared.data.ui.LocationDeliveryPoint
import com.lorlalin.shared.data.ui.OrderItemAvailability
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.features.location.time_slot.DeliveryTimeSlotState.DeliveryPointItem
import com.lorlalin.shared.features.location.time_slot.DeliveryTimeSlotState.DeliveryPointItem.CustomDeliveryPointItem
import com.lorlalin.shared.features.location.time_slot.DeliveryTimeSlotState.TimeSlotSelection
import com.lorlalin.shared.features.location.time_slot.GetDeliveryTimeSlotSelectionUseCase.GetDeliveryTimeSlotSelectionRequest
import com.lorlalin.shared.features.location.time_slot.GetDeliveryTimeSlotSelectionUseCase.GetDeliveryTimeSlotSelectionResult
import com.lorlalin.shared.features.location.time_slot.SaveTimeSlotDataToBasketUseCase.SaveTimeSlotDataToBasketRequest
import com.lorlalin.shared.features.location.time_slot.SaveTimeSlotDataToBasketUseCase.SaveTimeSlotDataToBasketResult
import com.lorlalin.shared.features.location.time_slot.SelectDeliveryTimeSlotDialog.TimeSlotsFilter
import com.lorlalin.shared.features.location.time_slot.SelectDeliveryTimeSlotDialog.TimeSlotsFilter.ByEarliestReadyTimeFilter
import com.lorlalin.shared.features.location.time_slot.SelectTimeSlotEffect.CloseEffect
import com.lorlalin.shared.features.location.time_slot.SelectTimeSlotEffect.ErrorEffect
import com.lorlalin.shared.features.location.time_slot.SelectTimeSlotEffect.ProceedToOrderEffect
import com.lorlalin.shared.features.location.time_slot.SelectTimeSlotEffect.RetryEffect
import com.lorlalin.shared.features.location.time_slot.SelectTimeSlotEffect.ShowTimeSlotSelectionDialogEffect
import com.lorlalin.shared.features.location.time_slot.SelectTimeSlotEvent.ConfirmEvent
import com.lorlalin.shared.features.location.time_slot.SelectTimeSlotEvent.CustomDeliveryPointSelectedEvent
import com.lorlalin.shared.features.location.time_slot.SelectTimeSlotEvent.DeliveryPointSelectedEvent
import com.lorlalin.shared.features.location.time_slot.SelectTimeSlotEvent.InitEvent
import com.lorlalin.shared.features.location.time_slot.SelectTimeSlotEvent.OrderTimeSelectedEvent
import com.lorlalin.shared.features.location.time_slot.SelectTimeSlotEvent.RefreshEvent
import com.lorlalin.shared.features.location.time_slot.SelectTimeSlotEvent.ToggleDeliveryPointEvent
import com.lorlalin.shared.features.location.time_slot.selection.AdvanceDeliveryPointSelectionHelper
import com.lorlalin.shared.features.order.TimeSlotOrderData
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.util.convertToZone
import com.lorlalin.shared.util.toZone
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import java.util.TimeZone

class SelectDeliveryTimeSlotViewModel(
    private val useCase: GetDeliveryTimeSlotSelectionUseCase,
    private val flowUseCase: SaveTimeSlotDataToBasketUseCase,
    private val settings: AppSettings,
) : BaseViewModel<SelectTimeSlotEvent, DeliveryTimeSlotState, SelectTimeSlotEffect>() {

    /**
     * Set only in toViewState from a load result. RefreshEvent, OrderTimeSelectedEvent,
     * ConfirmEvent and selectDeliveryPoint read it, so they throw
     * UninitializedPropertyAccessException if they run before the first load succeeds.
     */
    private lateinit var selectionHelper: AdvanceDeliveryPointSelectionHelper
    /**
     * Keyed by slot times moved into the location zone by the last RefreshEvent. A time picked
     * before any refresh matches no key and is ignored.
     */
    private var timeSlotsByDateTime: Map<DateTime, DeliveryPointTimeSlot> = mapOf()
    /**
     * Taken from InitEvent, sent with every load request, and applied by RefreshEvent to hide
     * slots that are ready too early.
     */
    private var timeSlotsFilter: TimeSlotsFilter? = null
    /**
     * The full point list from the latest load; selectDeliveryPoint narrows it through the helper.
     */
    private var deliveryPoints: List<LocationDeliveryPoint> = emptyList()

    /**
     * Set from InitEvent's locationId and passed as the first field of both load and save
     * requests.
     */
    private var level: Int = -1
    /**
     * From InitEvent's saveToBasket. It serves as checkBasket for the first load and decides in
     * ConfirmEvent whether to save to the basket or go straight to ProceedToOrderEffect.
     */
    private var directSubmit: Boolean = true

    /**
     * The delayed collapse from selectDeliveryPoint. It is cancelled on each new pick or toggle so
     * an old collapse cannot undo the newer action.
     */
    private var pendingJob: Job? = null
    /**
     * Replaced with the delivery point selection of each load result.
     */
    private lateinit var selection: List<DeliveryPointItem>

    // Current view state, or a default one before the first emission
    val state: DeliveryTimeSlotState
        get() = viewState.value ?: DeliveryTimeSlotState()

    // A result folds into the state and may give an effect; an effect result gives only the effect.
    private fun result(result: Result2<*>) = applyResult(result)

    private fun effect(result: Result2<*>) = applyEffect(result)

    override fun handleEvent(event: SelectTimeSlotEvent) {
        when (event) {
            is InitEvent -> {
                level = event.locationId
                directSubmit = event.saveToBasket
                timeSlotsFilter = event.filter
                // The first load forces a refresh, does not force root selection, and checks the
                // basket only when the result will be saved there.
                loadTimeSlots(event.deliveryPointId, directSubmit, event.deliveryPointDescriptor, true, false)
            }
            is DeliveryPointSelectedEvent -> selectDeliveryPoint(event.deliveryPoint, null)
            is CustomDeliveryPointSelectedEvent -> selectDeliveryPoint(event.deliveryPoint, event.value)
            is ToggleDeliveryPointEvent -> {
                // Cancelled first so a collapse pending from an earlier pick cannot close the
                // level being toggled now.
                pendingJob?.cancel()
                val state = state

                val point = (event.selectionItem as? CustomDeliveryPointItem)?.deliveryPoint
                // Expanding the root level on a custom point of AutoComplete or FreeForm type
                // reloads from the root instead, with no basket check and no forced refresh. The
                // expanded level is left unchanged on this path.
                if (event.isExpanded && event.level == 0 && (point?.type == DeliveryPointType.AutoComplete || point?.type == DeliveryPointType.FreeForm)) {
                    loadTimeSlots(null, false, null, false, true)
                } else {
                    // A different level expands; tapping the level that is already open collapses
                    // all. For example, with level 1 open, event level 1 gives -1 and event level
                    // 2 gives 2.
                    if (state.expandedDeliveryPointLevel != event.level) {
                        result(Result2.Success(SetExpandedDeliveryPointLevelResult(event.level)))
                    } else {
                        // -1 collapses every level
                        result(Result2.Success(SetExpandedDeliveryPointLevelResult(-1)))
                    }
                }
            }
            RefreshEvent -> {
                val state = state
                // Falls back to the device zone when no location has been loaded yet.
                val timeZone = state.location?.getLocationTimeZone() ?: TimeZone.getDefault()
                // Only the last point in the chain offers times; with an empty chain no dialog is
                // shown.
                val deliveryPoint = state.deliveryPoints.lastOrNull()
                if (deliveryPoint != null) {

                    val timeSlots = selectionHelper
                        .mapTimeSlotsToAvailability(deliveryPoint.timeSlots)

                    val disabledFilteredTimeSlots: MutableMap<DateTime, DeliveryPointTimeSlot> = mutableMapOf()
                    val filteredTimeSlots = mutableListOf<OrderItemAvailability>()
                    // Only a ByEarliestReadyTimeFilter takes part; any other filter, or none,
                    // keeps every slot.
                    val earliestTimeFilter = timeSlotsFilter as? ByEarliestReadyTimeFilter
                    timeSlots.forEach { (slot, availability) ->
                            val availabilityTime = convertToZone(timeZone, availability.deliveryDateTime)
                            val timeSlotId = slot.id
                            // A slot is dropped only if it is the filtered slot and its time falls
                            // before earliestReadyTime. For example, a filter on slot 7 with ready
                            // time 12:30 drops slot 7 at 12:00, keeps slot 7 at 13:00, and keeps
                            // slot 8 at 12:00.
                            if (earliestTimeFilter == null
                                || timeSlotId != earliestTimeFilter.timeSlotId
                                || earliestTimeFilter.earliestReadyTime <= availabilityTime
                            ) {
                                // Two slots at the same converted time keep only the later one in
                                // the map, while the list keeps both entries.
                                disabledFilteredTimeSlots[availabilityTime] = slot
                                // Start and end are both the local time of the unconverted
                                // deliveryDateTime.
                                filteredTimeSlots += OrderItemAvailability(
                                    availabilityTime,
                                    availability.deliveryDateTime.toLocalTime(),
                                    availability.deliveryDateTime.toLocalTime()
                                )
                            }
                        }
                    // Replaced wholesale, so times from an earlier refresh no longer resolve.
                    timeSlotsByDateTime = disabledFilteredTimeSlots

                    effect(Result2.Success(ShowTimeSlotSelectionDialogEffect(filteredTimeSlots, timeZone)))
                }
            }
            is OrderTimeSelectedEvent -> {
                val state = state
                val timeZone = state.location?.getLocationTimeZone() ?: TimeZone.getDefault()
                // The picked time is moved into the location zone before lookup, the same zone the
                // keys were built in.
                val selectedTimeSlot = timeSlotsByDateTime[event.orderTime.toZone(timeZone)]
                if (selectedTimeSlot != null) {
                    val deliveryPoint = state.deliveryPoints.lastOrNull()
                    // Only a point that is selectable and has a value accepts a time.
                    if (deliveryPoint != null && deliveryPoint.isSelectable && deliveryPoint.hasValue) {
                        val timeSlots = selectionHelper
                            .mapTimeSlotsToAvailability(deliveryPoint.timeSlots)

                        // Checks that the slot still belongs to the current point; otherwise the
                        // pick is silently ignored.
                        val hasSlot = timeSlots.keys.any { it.id == selectedTimeSlot.id }
                        if (hasSlot) {
                            result(
                                Result2.Success(
                                    TimeSlotSelectedResult(
                                        event.orderTime,
                                        selectedTimeSlot,
                                        timeSlots.keys.first().identifier == selectedTimeSlot.identifier,
                                        timeSlots.keys.toList()
                                    )
                                )
                            )
                        }
                    }
                }
            }
            ConfirmEvent -> {
                val state = state
                val location = state.location
                if (location != null) {
                    val deliveryPoints = state.deliveryPoints
                    val lastItem = deliveryPoints.lastOrNull()

                    val timeSlotSelection = state.timeSlotSelection
                    // Nothing happens unless a time is chosen and the last point is selectable and
                    // has a value.
                    if (timeSlotSelection != null && lastItem != null && lastItem.hasValue && lastItem.isSelectable) {
                        val customValue = (lastItem as? CustomDeliveryPointItem)?.value
                        val selectedSlot = timeSlotSelection.selectedTimeSlot
                        // If the helper no longer knows the chosen slot, RetryEffect is emitted
                        // instead of order data.
                        val timeSlot = selectionHelper.findTimeSlot(selectedSlot)
                        if (timeSlot != null) {
                            // The titles of each point in the chain, with null titles skipped, are
                            // joined by the default ", " separator, for example "Building A, Floor
                            // 3".
                            val description = deliveryPoints.mapNotNull { it.title }.joinToString()
                            val data = TimeSlotOrderData(
                                description,
                                timeSlotSelection.dateTime,
                                selectedSlot,
                                customValue
                            )
                            // When saving, the save result later becomes ProceedToOrderEffect in
                            // toEffect and clears isLoading in toViewState. Otherwise the effect
                            // is sent at once without saving.
                            if (directSubmit) {
                                launchFlowUseCase(
                                    flowUseCase,
                                    SaveTimeSlotDataToBasketRequest(level, data),
                                    FlowCollector { result(it) }
                                )
                            } else {
                                effect(Result2.Success(ProceedToOrderEffect(location, data)))
                            }
                        } else {
                            effect(Result2.Success(RetryEffect))
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps results to one-shot effects. Loading and unknown success payloads give none.
     */
    override fun toEffect(result: Result2<*>): SelectTimeSlotEffect? {
        return when (result) {
            is Result2.Success -> when (val data = result.data) {
                is SelectTimeSlotEffect -> data
                is SaveTimeSlotDataToBasketResult -> {
                    ProceedToOrderEffect(data.basket.location, data.timeSlotOrderData)
                }
                else -> null
            }
            is Result2.Error -> when (val exception = result.exception) {
                is ConnectionException -> {
                    // A connection failure closes the dialog rather than showing a message.
                    CloseEffect
                }
                is ServerException -> {
                    ErrorEffect(exception.errorDescription)
                }
                else -> {
                    // Uses the exception's localized message, or a fixed text when that is null.
                    ErrorEffect(exception.localizedMessage ?: "Unknown error")
                }
            }
            Result2.Loading -> null
        }
    }

    /**
     * Folds each result into a copy of the current state; a load result also refreshes the cached
     * helper and point data.
     */
    override fun toViewState(result: Result2<*>): DeliveryTimeSlotState? {
        val state = state
        return when (result) {
            is Result2.Success -> when (val data = result.data) {
                is GetDeliveryTimeSlotSelectionResult -> {
                    // Each load replaces the helper, so every later helper call works on the
                    // latest location and menus.
                    selectionHelper = createSelectionHelper(data.location, data.menus, settings)
                    deliveryPoints = data.deliveryPoints
                    selection = data.deliveryPointSelection
                    state.copy(
                        isLoading = false,
                        location = data.location,
                        deliveryPoints = data.deliveryPointSelection,
                        timeSlotSelection = data.timeSlotSelection,
                        canChangeTimeSlot = data.canChangeTimeSlot
                    )
                }
                is SaveTimeSlotDataToBasketResult -> {
                    state.copy(isLoading = false)
                }
                is DeliveryPointSelectedResult -> {
                    // isLoading is left as it was, because a local selection never sets it.
                    state.copy(
                        deliveryPoints = data.selection,
                        timeSlotSelection = data.timeSlotSelection,
                        canChangeTimeSlot = data.canChangeTimeSlot
                    )
                }
                is SetExpandedDeliveryPointLevelResult -> {
                    state.copy(expandedDeliveryPointLevel = data.level)
                }
                is TimeSlotSelectedResult -> {
                    state.copy(
                        timeSlotSelection = TimeSlotSelection(
                            data.timeSlot,
                            data.timeSlots,
                            data.dateTime,
                            data.isEarliest
                        )
                    )
                }
                is UpdateViewState -> data.viewState
                else -> {
                    // Any other success payload sent through result throws, so a new result type
                    // needs its own branch here.
                    throw IllegalArgumentException("Success result not handled: $data")
                }
            }
            is Result2.Error -> {
                // Errors only clear loading here; toEffect turns them into the message or the
                // close.
                state.copy(isLoading = false)
            }
            Result2.Loading -> {
                state.copy(isLoading = true)
            }
        }
    }

    /**
     * Builds the request from the arguments plus the current level and filter. Every emission,
     * whether loading, success or error, goes through result, so both state and effects update.
     */
    private fun loadTimeSlots(
        deliveryPointId: Int?,
        checkBasket: Boolean,
        deliveryPointDescriptor: String?,
        forceRefresh: Boolean,
        forceRootSelection: Boolean
    ) {
        launchFlowUseCase(
            useCase,
            GetDeliveryTimeSlotSelectionRequest(
                level,
                deliveryPointId,
                deliveryPointDescriptor,
                checkBasket,
                timeSlotsFilter,
                forceRefresh,
                forceRootSelection
            ),
            FlowCollector { result(it) }
        )
    }

    /**
     * Narrows the cached points by the chosen id and optional custom value. It then recomputes the
     * time slot selection and whether it can change, publishes both, and schedules a collapse.
     */
    private fun selectDeliveryPoint(
        selectedDeliveryPoint: LocationDeliveryPoint,
        value: String?,
    ) {
        pendingJob?.cancel()
        val helper = selectionHelper
        val filteredDeliveryPoints = helper.filterSlots(
            selectedDeliveryPoint.idString(),
            value,
            this@SelectDeliveryTimeSlotViewModel.deliveryPoints
        )
        val (timeSlotSelection, canChangeTimeSlot) = helper.filterWithStatus(filteredDeliveryPoints, null, null)

        result(
            Result2.Success(
                DeliveryPointSelectedResult(
                    filteredDeliveryPoints,
                    timeSlotSelection,
                    canChangeTimeSlot
                )
            )
        )

        // Collapse the expanded level shortly after a point has been picked
        pendingJob = viewModelScope.launch {
            // The expanded level stays open 200 ms after a pick before collapsing.
            delay(200)
            result(Result2.Success(SetExpandedDeliveryPointLevelResult(-1)))
        }
    }

    /**
     * The expanded level; -1 means none is expanded.
     */
    data class SetExpandedDeliveryPointLevelResult(val level: Int)
    data class DeliveryPointSelectedResult(
        val selection: List<DeliveryPointItem>,
        val timeSlotSelection: TimeSlotSelection?,
        val canChangeTimeSlot: Boolean
    )
    /**
     * The picked time and slot, with the point's full slot list and whether the pick is its first
     * slot.
     */
    data class TimeSlotSelectedResult(
        val dateTime: DateTime,
        val timeSlot: DeliveryPointTimeSlot,
        val isEarliest: Boolean,
        val timeSlots: List<DeliveryPointTimeSlot>,
    )
    /**
     * Replaces the whole view state when it reaches toViewState.
     */
    data class UpdateViewState(val viewState: DeliveryTimeSlotState)
}
