/*
 * Builds the state for picking a delivery point and time slot at one location, delivered as a
 * flow. execute loads the location and its time-slot menus, and getInitialSelection builds a
 * TimeSlotService from them. It then fetches the delivery points and, if asked, reads the basket.
 * createInitialSelection chooses the preselected point path from the request, the basket or the
 * customer's saved point, falling back to the root list of slots. The helper and point list must
 * exist before any selection step runs, because every later call goes through them.
 */
package com.lorlalin.shared.features.location.time_slot

import app.api2.Result2
import app.deliverypoint.findPoint
import app.deliverypoint.getPoint
import app.logging.Logger
import app.timeslot.SelectionHelperFactory
import app.timeslot.TimeSlotService
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.data.basket.CustomerBasket
import com.lorlalin.shared.data.dataSource.order.OrderItem
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.LocationDeliveryPoint
import com.lorlalin.shared.data.ui.Menu
import com.lorlalin.shared.data.ui.OrderDeliveryPoint
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.domain.toFailure
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow

class GetDeliveryTimeSlotSelectionUseCase(
    private val userRepo: UserDataSource,
    private val basketRepo: BasketRepository,
    private val restaurantRepo: RestaurantRepository,
    private val settings: AppSettings,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<GetDeliveryTimeSlotSelectionUseCase.GetDeliveryTimeSlotSelectionRequest,
        GetDeliveryTimeSlotSelectionUseCase.GetDeliveryTimeSlotSelectionResult>(dispatcher) {

    data class GetDeliveryTimeSlotSelectionResult(
        val location: Location,
        val menus: List<Menu>,
        val deliveryPoints: List<LocationDeliveryPoint>,
        val deliveryPointSelection: List<DeliveryTimeSlotState.DeliveryPointItem>,
        val timeSlotSelection: DeliveryTimeSlotState.TimeSlotSelection?,
        val canChangeTimeSlot:  Boolean
    )

    /**
     * deliveryPointId takes precedence over checkBasket when choosing the preselected point, and
     * forceRootSelection overrides both. filter is only applied when a basket was actually found.
     */
    data class GetDeliveryTimeSlotSelectionRequest(
        val locationId: Int,
        val deliveryPointId: Int?,
        val deliveryPointDescriptor: String?,
        val checkBasket: Boolean,
        val filter: SelectDeliveryTimeSlotDialog.TimeSlotsFilter?,
        val forceRefresh: Boolean,
        val forceRootSelection: Boolean
    )

    private suspend fun getInitialSelection(
        location: Location,
        menus: List<Menu>,
        parameters: GetDeliveryTimeSlotSelectionRequest
    ): GetDeliveryTimeSlotSelectionResult {
        Logger.log("TimeSlots GetDeliveryTimeSlotSelectionUseCase getInitialSelection start")
        val selectionHelper = SelectionHelperFactory.createSelectionHelper(location, menus, settings)
        Logger.log("TimeSlots GetDeliveryTimeSlotSelectionUseCase selectionHelper")
        val deliveryPoints = restaurantRepo.getDeliveryPoints(
            location.id,
            location.getLocationTimeZone(),
            parameters.forceRefresh
        )
        Logger.log("TimeSlots GetDeliveryTimeSlotSelectionUseCase deliveryPoints")
        val basket = if (parameters.checkBasket) {
            getBasketOrNull(location.id)
        } else {
            null
        }
        val dateTimeProvider = selectionHelper.toBuilder(deliveryPoints)
        Logger.log("TimeSlots GetDeliveryTimeSlotSelectionUseCase generateSlotsForFuture")
        val deliveryPointSelection = createInitialSelection(
            selectionHelper,
            dateTimeProvider,
            basket,
            parameters
        )
        Logger.log("TimeSlots GetDeliveryTimeSlotSelectionUseCase createInitialSelection")
        /**
         * The basket's slot identifier is kept only if the helper still knows that slot, so a slot
         * that is no longer offered is never passed on as the current one.
         */
        val basketTimeSlotId = if (basket != null) {
            basket.timeSlotOrderData?.timeSlot
                ?.let { timeSlotData ->
                    val timeSlot = selectionHelper.findTimeSlot(timeSlotData)
                    if (timeSlot != null) {
                        timeSlotData.identifier
                    } else {
                        null
                    }
                }
        } else {
            null
        }
        /**
         * filterWithStatus yields two values, which are destructured into the slot selection and
         * whether it may change.
         */
        val (timeSlotSelection, canChangeTimeSlot) = if (basket != null) {
            selectionHelper.filterWithStatus(
                deliveryPointSelection,
                basketTimeSlotId,
                parameters.filter
            )
        } else {
            selectionHelper.filterWithStatus(deliveryPointSelection, null, null)
        }
        Logger.log("TimeSlots GetDeliveryTimeSlotSelectionUseCase getTimeSlotSelection")
        /**
         * Availability comes from the deepest selected item. For example, if the last item is a
         * SimpleDeliveryPointItem whose deliveryPoints is null, or the selection is empty, the
         * full repository list is used.
         */
        val deliveryPointsAvailability = deliveryPointSelection.lastOrNull()
            .let {
                when (it) {
                    is DeliveryTimeSlotState.DeliveryPointItem.SimpleDeliveryPointItem ->
                        it.deliveryPoints ?: deliveryPoints
                    else ->
                        deliveryPoints
                }
            }
        return GetDeliveryTimeSlotSelectionResult(
            location, menus, deliveryPointsAvailability, deliveryPointSelection,
            timeSlotSelection, canChangeTimeSlot
        )
    }

    /**
     * Emits Loading, then exactly one Success or failure. Any Exception from loading the location,
     * menus or selection is turned into a failure value instead of ending the flow with an error.
     */
    override fun execute(parameters: GetDeliveryTimeSlotSelectionRequest)
    : Flow<Result2<GetDeliveryTimeSlotSelectionResult>> =
        flow {
            emit(Result2.Loading)
            val result = try {
                val location = restaurantRepo.getLocationById(parameters.locationId, false)
                val menus = restaurantRepo.loadMenus(parameters.locationId, OrderType.TimeSlotOrder)
                val result = getInitialSelection(location, menus, parameters)
                Result2.Success(result)
            } catch (ex: Exception) {
                ex.toFailure()
            }
            emit(result)
        }

    /**
     * The point and descriptor are chosen together: the request's id pairs with the request's
     * descriptor, and the basket's point pairs with the basket's descriptor. Otherwise both stay
     * null and the customer's saved point is tried.
     */
    private suspend fun createInitialSelection(
        selectionHelper: TimeSlotService,
        deliveryPoints: List<LocationDeliveryPoint>,
        basket: CustomerBasket<*>?,
        parameters: GetDeliveryTimeSlotSelectionRequest
    ): List<DeliveryTimeSlotState.DeliveryPointItem> {
        var deliveryPoint: LocationDeliveryPoint? = null
        val deliveryPointDescriptor = when {
            parameters.deliveryPointId != null -> {
                deliveryPoint = getPoint(parameters.deliveryPointId, deliveryPoints)
                parameters.deliveryPointDescriptor
            }
            // With checkBasket set but no basket found, both the point and the descriptor end up
            // null.
            parameters.checkBasket -> {
                val basketDescriptor = basket?.timeSlotOrderData?.deliveryPointDescriptor
                deliveryPoint = basket?.timeSlotOrderData?.let {
                    findPoint(it.timeSlot, deliveryPoints)
                }
                basketDescriptor
            }
            else -> {
                null
            }
        }
        // A point whose time slots are all unknown to the helper cannot be preselected
        if (deliveryPoint != null && deliveryPoint.getTimeSlots().none {selectionHelper.findTimeSlot(it) != null}) {
            deliveryPoint = null
        }
        // forceRootSelection wins even when a valid point was found above, returning the top-level
        // slots with no preselection.
        return when {
            parameters.forceRootSelection -> {
                val deliveryTimeSlotSelection =
                    selectionHelper.findPointSlots(deliveryPoints, null)
                deliveryTimeSlotSelection
            }
            // A point that survived the check above is expanded into its full path using the
            // chosen descriptor.
            deliveryPoint != null -> {
                val deliveryTimeSlotSelection =
                    selectionHelper.findSelectionPath(
                        deliveryPoint.idString(),
                        deliveryPointDescriptor,
                        deliveryPoints
                    )
                Logger.log("TimeSlots GetDeliveryTimeSlotSelectionUseCase findSelectionPath")
                deliveryTimeSlotSelection
            }
            else -> {
                val deliveryTimeSlotSelection = createSelectionFromCustomer(
                    selectionHelper,
                    parameters.locationId,
                    deliveryPoints
                )
                Logger.log("TimeSlots GetDeliveryTimeSlotSelectionUseCase createSelectionFromCustomer")
                deliveryTimeSlotSelection
            }
        }

    }

    /**
     * Falls back to the customer's saved delivery point for this location. When there is none, or
     * it cannot be used, it falls back to the root list of slots.
     */
    private suspend fun createSelectionFromCustomer(
        selectionHelper: TimeSlotService,
        locationId: Int,
        deliveryPoints: List<LocationDeliveryPoint>
    ): List<DeliveryTimeSlotState.DeliveryPointItem> {
        val customer = userRepo.getCustomer()
        // Only the first saved point whose restaurant id equals locationId is considered, even if
        // several match.
        val customerDeliveryPointState =
            customer.deliveryPoints.firstOrNull { it.getRestaurantId() == locationId }
                ?.getDeliveryPoint()

        // Returns null unless the root point's path starts with an item that has a value, is
        // selectable and offers at least one slot. Returning null makes the caller fall back to
        // findPointSlots.
        fun findRootPointSelection(
            deliveryPointState: OrderDeliveryPoint
        ): List<DeliveryTimeSlotState.DeliveryPointItem>? {
            val rootPoint = deliveryPointState.rootPoint
            val rootDeliveryPoint =
                if (rootPoint != null) {
                    val selection = selectionHelper.findSelectionPath(
                        rootPoint.id.toString(),
                        rootPoint.deliveryPointDescriptor, deliveryPoints
                    )
                    val firstItem = selection.firstOrNull()
                    if (firstItem?.hasValue == true &&
                        firstItem.isSelectable &&
                        firstItem.timeSlots.isNotEmpty()
                    ) {
                        selection
                    } else {
                        null
                    }
                } else {
                    null
                }
            return rootDeliveryPoint
        }

        val initialDeliveryPointSelection =
            if (customerDeliveryPointState != null) {
                findRootPointSelection(
                    customerDeliveryPointState
                ) ?: selectionHelper.findPointSlots(deliveryPoints, null)
            } else {
                selectionHelper.findPointSlots(deliveryPoints, null)
            }
        return initialDeliveryPointSelection
    }

    /**
     * Collects the basket flow, skipping Loading and failure emissions, and suspends until the
     * first Success arrives. Returns null if the flow completes without one.
     */
    private suspend fun getBasketOrNull(locationId: Int): CustomerBasket<*>? {
        return basketRepo
            .observeBasketByGuests(locationId, OrderType.TimeSlotOrder, null)
            .filterIsInstance<Result2.Success<CustomerBasket<OrderItem>>>()
            .firstOrNull()?.data
    }
}
