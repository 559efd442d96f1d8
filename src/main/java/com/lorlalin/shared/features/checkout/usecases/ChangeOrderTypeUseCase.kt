/*
 * Moves the customer's basket to a delivery or take-out order at a chosen restaurant and reports
 * which restaurant, address and time were picked. A Request comes into execute, which settles the
 * target time and location. For delivery without prior flow data, it also picks the customer's
 * default address and the best nearby restaurant. reorderForDeliveryFlow and reorderForTakeOutFlow
 * then rebuild the basket through reorderOnLocation and save it through BasketRepository. Each
 * path emits Loading, then a Success result, or a failure if an exception is thrown.
 */
package com.lorlalin.shared.features.checkout.usecases

import com.lorlalin.shared.app.settings.InitialCheckoutFlowData
import com.lorlalin.shared.data.availability.AvailabilityHelper
import com.lorlalin.shared.data.basket.Basket
import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.data.basket.CustomerBasket
import com.lorlalin.shared.data.dataSource.order.OrderItem
import com.lorlalin.shared.data.dataSource.order.SharedOrderItem
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.features.checkout.OrderSummaryFlowData
import com.lorlalin.shared.util.formatFullTimestamp
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import util.AvailabilityUtil
import app.api2.Result2 as Result
import app.availability.AvailabilityState

/**
 * The dispatcher is only passed on to FlowUseCase; every repository call below is a suspend call
 * made inside the flow built by execute.
 */
class ChangeOrderTypeUseCase(
    private val userDataSource: UserDataSource,
    private val restaurantRepository: RestaurantRepository,
    private val basketRepository: BasketRepository,
    dispatcher: kotlinx.coroutines.CoroutineDispatcher
) : FlowUseCase<ChangeOrderTypeUseCase.Request, ChangeOrderTypeUseCase.ChangeOrderTypeResult?>(dispatcher) {

    /**
     * There are two entry points: the initial request resolves the location itself, while the
     * delivery request already names the location and address to switch to.
     */
    sealed class Request {
        data class ChangeOrderTypeToDeliveryRequest(
            val currentFlowData: OrderSummaryFlowData?,
            val newLocation: Location,
            val newOrderType: OrderType,
            val deliveryAddressId: Int,
            val dateTime: DateTime?
        ) : Request()

        data class InitialChangeOrderTypeRequest(
            val restaurantId: Int,
            val currentOrderType: OrderType,
            val requestedOrderType: OrderType,
            val dateTime: DateTime?,
            val initialFlowData: InitialCheckoutFlowData?
        ) : Request()
    }

    /**
     * NoLocationsResult means either that the customer has no saved delivery addresses or that no
     * delivery restaurant was found near the chosen address.
     */
    sealed class ChangeOrderTypeResult {
        data class ChangeDeliveryAddressResult(
            val selectedAddressId: Int
        ) : ChangeOrderTypeResult()

        data class OrderTypeChangedToTakeOutResult(
            val restaurantId: Int,
            val restaurantName: String,
            val orderType: OrderType,
            val targetTime: DateTime?
        ) : ChangeOrderTypeResult()

        data class OrderTypeChangedToDeliveryResult(
            val restaurantId: Int,
            val restaurantName: String,
            val deliveryAddressId: Int,
            val orderType: OrderType,
            val targetTime: DateTime?
        ) : ChangeOrderTypeResult()

        object NoLocationsResult : ChangeOrderTypeResult()
    }

    /**
     * Loading is always emitted first. Exceptions thrown anywhere upstream are turned into a
     * failure value by toFailure, while other Throwables are rethrown. For an initial request
     * whose requested type is neither delivery nor take-out, only Loading is emitted.
     */
    override fun execute(request: Request) = flow<Result<ChangeOrderTypeResult?>> {
        run {
            emit(Result.Loading)

            when (request) {
                is Request.InitialChangeOrderTypeRequest -> {
                    if (request.requestedOrderType == OrderType.DeliveryOrder) {
                        // Example: if now is 12:00 today, a request for 18:00 today is kept, while
                        // a request for 18:00 tomorrow, or for 11:00 today, falls back to now. The
                        // clock uses the device's default time zone.
                        val now = DateTime(DateTimeZone.forTimeZone(TimeZone.getDefault()))
                        // Only a requested time later on the current day is kept
                        val time = if(
                            request.dateTime!=null &&
                            request.dateTime.dayOfYear == now.dayOfYear &&
                            request.dateTime.year().get() == now.year().get() &&
                            request.dateTime.isAfter(now)
                        ) {
                            request.dateTime
                        } else {
                            now
                        }
                        // When the checkout was already a delivery flow, its restaurant and
                        // address are reused, with -1 if no address is stored. This skips the
                        // address and nearest-location search.
                        if(request.initialFlowData?.orderType == OrderType.DeliveryOrder) {
                            val location = restaurantRepository.getLocationById(request.initialFlowData.restaurantId, false)

                            emit(
                                Result.Success(
                                    reorderForDeliveryFlow(
                                        currentFlowData = null,
                                        newLocation = location,
                                        deliveryAddressId = request.initialFlowData.deliveryAddressId ?: -1,
                                        time = time
                                    )
                                )
                            )
                        } else {
                            val addresses = userDataSource.getDeliveryAddresses()
                            if (addresses.isEmpty()) {
                                emit(Result.Success(ChangeOrderTypeResult.NoLocationsResult))
                            } else {
                                // The address flagged as default wins; if none is flagged, the
                                // first returned address is used. An address without an id becomes
                                // -1.
                                val defaultAddress =
                                    addresses.find { it.defaultDeliveryAddressFlag } ?: addresses[0]
                                val deliveryAddressId = defaultAddress.id ?: -1
                                val locations = restaurantRepository.retrieveNearestDeliveryLocations(
                                    addressId = deliveryAddressId,
                                    radius = RestaurantRepository.Impl.DELIVERY_RADIUS,
                                    time = time,
                                )
                                if (locations.isEmpty()) {
                                    emit(Result.Success(ChangeOrderTypeResult.NoLocationsResult))
                                } else {
                                    locations.forEach { location ->
                                        val availability = AvailabilityHelper.createRestaurantAvailability(
                                            restaurantAvailabilities = location.availabilitySchedules,
                                            holidays = location.holidays
                                        )
                                        val availabilityResponse = availability.getAvailabilityAt(
                                            dateTime = time,
                                        )
                                        // The availability computed for the chosen time is copied
                                        // into each location before the selection below reads
                                        // isAvailable.
                                        location.copyFrom(availabilityResponse)
                                    }
                                    // The fallbacks are tried in order: the requested restaurant
                                    // if it is open for delivery, then any open restaurant, then
                                    // the requested restaurant even if closed, then the first one
                                    // returned. For example, if the requested restaurant is closed
                                    // but another is open, the open one is picked.
                                    val locationToSelect =
                                        locations.find {
                                            it.id == request.restaurantId &&
                                            it.isAvailable &&
                                                !it.closedOrderFlow.contains(OrderType.DeliveryOrder)
                                        } ?:
                                        locations.find {
                                            it.isAvailable &&
                                                !it.closedOrderFlow.contains(OrderType.DeliveryOrder)
                                        } ?:
                                        locations.find { it.id == request.restaurantId } ?:
                                        locations[0]

                                    emit(Result.Success(reorderForDeliveryFlow(
                                        currentFlowData = null,
                                        newLocation = locationToSelect,
                                        deliveryAddressId = deliveryAddressId,
                                        time = time
                                    )))
                                }
                            }
                        }
                    } else if (request.requestedOrderType == OrderType.TakeOutOrder) {
                        // Take-out uses request.dateTime as given, with no same-day check. The
                        // restaurant comes from the initial flow data only when that flow was
                        // already take-out.
                        if(request.initialFlowData?.orderType == OrderType.TakeOutOrder) {
                            val location = restaurantRepository.getLocationById(request.initialFlowData.restaurantId, false)
                            emit(Result.Success(reorderForTakeOutFlow(location, request.dateTime)))
                        } else {
                            val location = restaurantRepository.getLocationById(request.restaurantId, false)
                            emit(Result.Success(reorderForTakeOutFlow(location, request.dateTime)))
                        }
                    }
                }

                is Request.ChangeOrderTypeToDeliveryRequest -> {
                    // Unlike the initial request, a requested time exactly equal to now is kept
                    // here, because of the !isBefore check.
                    val now = DateTime(DateTimeZone.forTimeZone(TimeZone.getDefault()))
                    // Only a requested time not earlier on the current day is kept
                    val time = if(
                        request.dateTime!=null &&
                        request.dateTime.dayOfYear == now.dayOfYear &&
                        request.dateTime.year().get() == now.year().get() &&
                        !request.dateTime.isBefore(now)
                    ) {
                        request.dateTime
                    } else {
                        now
                    }
                    // The as? cast yields null when the current flow is not delivery data, which
                    // forces reorderForDeliveryFlow to rebuild the basket.
                    emit(
                        Result.Success(
                            reorderForDeliveryFlow(
                                currentFlowData = request.currentFlowData as? OrderSummaryFlowData.DeliveryOrderSummaryFlowData,
                                newLocation = request.newLocation,
                                deliveryAddressId = request.deliveryAddressId,
                                time = time
                            )
                        )
                    )
                }
            }
        }
    }.catch { e ->
        if (e is Exception) emit(toFailure(e)) else throw e
    }

    /**
     * Builds the delivery result after making sure a basket for newLocation is saved. The basket
     * is rebuilt unless the current flow is already delivery from the same restaurant.
     */
    private suspend fun reorderForDeliveryFlow(
        currentFlowData: OrderSummaryFlowData.DeliveryOrderSummaryFlowData?,
        newLocation: Location,
        deliveryAddressId: Int,
        time: DateTime?,
    ): ChangeOrderTypeResult.OrderTypeChangedToDeliveryResult {
        val basketToUse = if (
            currentFlowData == null ||
            currentFlowData.restaurantId != newLocation.id ||
            currentFlowData.orderType != OrderType.DeliveryOrder) {
            reorderOnLocation(newLocation, OrderType.DeliveryOrder, time)
        } else {
            // On the same restaurant and type, the existing basket is taken unchanged and every
            // stored basket is cleared. The same basket is then saved again below.
            basketRepository.getCurrentBasket().also { basketRepository.clearAllBasketsAsync() }
        }
        // The delivery address id is stored in the basket's partySize field before saving. When
        // there is no current basket, nothing is saved.
        basketToUse?.partySize = deliveryAddressId
        if (basketToUse != null) {
            basketRepository.saveBasket(basketToUse)
        }
        return ChangeOrderTypeResult.OrderTypeChangedToDeliveryResult(
            restaurantId = newLocation.id,
            restaurantName = newLocation.name,
            deliveryAddressId = deliveryAddressId,
            orderType = OrderType.DeliveryOrder,
            targetTime = time
        )
    }

    /**
     * Take-out always rebuilds the basket for the location, with no reuse check.
     */
    private suspend fun reorderForTakeOutFlow(
        newLocation: Location,
        time: DateTime?,
    ): ChangeOrderTypeResult.OrderTypeChangedToTakeOutResult {
        val basketToUse = reorderOnLocation(newLocation, OrderType.TakeOutOrder, time)
        basketRepository.saveBasket(basket = basketToUse)
        return ChangeOrderTypeResult.OrderTypeChangedToTakeOutResult(
            restaurantId = newLocation.id,
            restaurantName = newLocation.name,
            orderType = OrderType.TakeOutOrder,
            targetTime = time
        )
    }

    /**
     * Empties the basket store and returns a new basket for newLocation and orderType, carrying
     * over the previous items remapped to that restaurant's menu. The returned basket is not saved
     * here; callers save it.
     */
    private suspend fun reorderOnLocation(
        newLocation: Location,
        orderType: OrderType,
        time: DateTime?,
    ): CustomerBasket<OrderItem> {
        // The old basket is read before clearing, so its items and id can be carried into the new
        // one.
        val basketBeingEmptied = basketRepository.getCurrentBasket().also { basketRepository.clearAllBasketsAsync() }

        val menus = restaurantRepository.loadMenus(newLocation.id, orderType)

        // Loaded for its effect on the repository; the result itself is not used
        restaurantRepository.loadOptionGroups(newLocation.id, orderType)

        val availability = AvailabilityHelper.createRestaurantAvailability(
            restaurantAvailabilities = newLocation.availabilitySchedules,
            holidays = newLocation.holidays
        )

        // With no time given, availability is checked at the current moment in the restaurant's
        // own time zone, or the device's if the restaurant has none.
        val at = time ?: DateTime(DateTimeZone.forTimeZone(newLocation.getLocationTimeZone() ?: TimeZone.getDefault()))
        val availabilityResponseForRestaurant = availability.getAvailabilityAt(at)

        newLocation.copyFrom(availabilityResponseForRestaurant)

        // Only menus available at that moment are kept. A menu's availability is combined with the
        // restaurant's schedules and holidays.
        val menusOffered = menus
            .filter {
                val menuAvailability = AvailabilityHelper.createMenuAvailability(
                    menuAvailabilities = it.availabilitySchedules,
                    restaurantAvailabilities = newLocation.availabilitySchedules,
                    holidays = newLocation.holidays,
                )
                menuAvailability.getAvailabilityAt(at).isAvailable
            }

        // Each carried-over item is looked up again at the new restaurant and gets a new
        // externalItemId. With no previous basket, the result is null and the new basket starts
        // empty.
        val mappedItems = basketBeingEmptied
            ?.orderItems
            ?.mapNotNull { it as SharedOrderItem }
            ?.map {
                try {
                    val itemId = it.menuItemDetail.id
                    val menuItemDetails = restaurantRepository
                        .provideMenuItemDetails(newLocation.id, orderType, it.orderedItem.optionGroupId, itemId)
                    val groups = menusOffered.flatMap {
                        it.menuItemGroups
                    }

                    // The group id comes from the first offered menu group that lists the item. If
                    // no such group is found, the item details' parentItemGroupId is used.
                    val optionGroupId = (
                            groups
                                .find {
                                    it.menuItems.find { it.id == itemId } != null
                                } ?. id
                            ) ?: menuItemDetails.parentItemGroupId

                    // The previously chosen price is kept when its id exists at the new
                    // restaurant; otherwise the first listed price is used, or null if there are
                    // none.
                    val mappedOrderItem = it.orderedItem.copy(
                        priceReference = (menuItemDetails.prices.find { price -> price.id == it.orderedItem.priceReference?.id }
                            ?: menuItemDetails.prices.firstOrNull())
                            ?.let { AvailabilityUtil.priceReferenceOf(it) },
                        optionGroupId = optionGroupId
                    )
                    SharedOrderItem(
                        externalItemId = UUID.randomUUID().toString(),
                        menuItemDetail = menuItemDetails,
                        orderedItem = mappedOrderItem
                    )
                } catch (ex: Exception) {
                    // When any lookup for an item fails, the item is kept with its old details and
                    // its optionGroupId set to -1.
                    val mappedOrderItem = it.orderedItem.copy(
                        optionGroupId = -1
                    )

                    it.copy(
                        orderedItem = mappedOrderItem
                    )
                }
            }

        // A missing item list becomes an empty list.
        val mappedOrderItems = CopyOnWriteArrayList<OrderItem>(mappedItems ?: emptyList())

        val targetTime = time?.formatFullTimestamp
        // The previous basket id becomes clientOrderId, or a fresh UUID if there was no basket.
        // externalOrderId is always new, and targetTime stays null when no time was given.
        val newBasket = Basket(
            location = newLocation,
            orderedItems = mappedOrderItems,
            clientOrderId = basketBeingEmptied?.basketId ?: UUID.randomUUID().toString(),
            externalOrderId = UUID.randomUUID().toString(),
            orderType = orderType,
            targetTime = targetTime,
        )
        return newBasket
    }
}
