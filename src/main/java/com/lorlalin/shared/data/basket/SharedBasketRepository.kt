/*
 * Keeps one customer basket per restaurant in memory, backed by a store of saved baskets, and
 * exposes reads and edits as suspend functions or flows that emit Result2 values. getBasketAsync
 * is the central loader: it returns the cached basket from the conflated channel when restaurant
 * and order type match, and otherwise loads a saved or new basket through the converter and
 * broadcasts it. Edits take the mutex, load through getBasketAsync, change the item list, set
 * isSubmitted and finish with saveBasket, which persists, records the restaurant id in settings
 * and broadcasts. placeOrder and calculateBasket build requests with the mapper, call the remote
 * source and turn server errors into domain exceptions.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.lorlalin.shared.data.basket

import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.dataSource.BaseDataSource
import com.lorlalin.shared.data.dataSource.order.OrderItem
import com.lorlalin.shared.data.dataSource.order.SharedOrderItem
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.ActiveCheckInOrderData
import com.lorlalin.shared.data.ui.ActiveCurbsideOrderData
import com.lorlalin.shared.data.ui.OrderParams
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.domain.usecases.basket.PlaceOrderReservationException
import com.lorlalin.shared.domain.usecases.basket.PlaceOrderUpdateAppException
import com.lorlalin.shared.util.convertToZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.model.toSharedOrderItem
import org.joda.time.LocalTime
import org.joda.time.format.ISODateTimeFormat
import app.api2.Result2
import app.basket.BasketStore
import com.lorlalin.shared.data.basket.SharedSavedBasket as SavedBasket
import kotlinx.coroutines.flow.consumeAsFlow
import java.util.TimeZone
import kotlinx.coroutines.CancellationException

/**
 * The converter moves baskets between live and saved form and builds fresh ones, persister stores
 * saved baskets, and tableOrderDataSource builds baskets from table orders and calculation
 * responses.
 */
class SharedBasketRepository(
    private val persister: BasketStore<SavedBasket>,
    private val converter: BasketProvider<CustomerBasket<*>, SavedBasket>,
    private val tableOrderDataSource: BasketSource<CustomerBasket<*>>,
    private val orderRequestFactory: BasketMapper,
    private val remote: BasketDataSourceRemote,
    private val appSettings: AppSettings,
) : BaseDataSource(), BasketRepository {

    /**
     * Serializes the load-change-save sequences on the basket. A kotlinx Mutex is not reentrant,
     * so code already inside withLock must not call getCurrentBasket or clearBasketAsync.
     */
    internal val mutex = Mutex()
    /**
     * Holds only the latest basket and works as the in-memory cache read through valueOrNull; null
     * means nothing is loaded yet or the baskets were cleared.
     */
    private val basketChannel = ConflatedBroadcastChannel<CustomerBasket<OrderItem>?>()

    /**
     * Generic types are erased at runtime, so this cast checks only the CustomerBasket class and
     * not the type of its items.
     */
    @Suppress("UNCHECKED_CAST")
    fun asCustomerBasket(basket: CustomerBasket<*>): CustomerBasket<OrderItem> =
        basket.let { it as? CustomerBasket<OrderItem> }
            ?: error("Basket $basket cannot be cast to CustomerBasket<OrderItem>")

    override suspend fun createBasketFromTableOrder(
        restaurantId: Int,
        order: TableOrder
    ): CustomerBasket<OrderItem> {
        // A table order without an order type is loaded as a take-out basket.
        val basket = asCustomerBasket(
            tableOrderDataSource.loadBasketForTable(
                restaurantId,
                order.orderType ?: OrderType.TakeOutOrder,
                order.orderMenuItems
            )
        )
        // Add table order items that the loaded basket does not contain yet
        if (!appSettings.isTableOrderSyncDisabled() && basket.orderItems.size < order.orderMenuItems.size) {
            // Only runs when the loaded basket has fewer items than the table order; for example,
            // with basket item numbers 5 and 7 and menu item ids 5, 7 and 9, only item 9 is
            // converted and appended.
            val missingItems = order.orderMenuItems
                .filter { response -> basket.orderItems.none { it.itemNumber == response.menuItemId } }
                .map { it.toSharedOrderItem(true) }
            if (missingItems.isNotEmpty()) {
                basket.orderItems.addAll(missingItems)
            }
        }
        if (appSettings.isMultiLocationBasketEnabled()) {
            // Read before saveBasket replaces the cached value, so the previous basket's items are
            // appended as they are, with no check for duplicates.
            val currentBasket = getCurrentBasket()
            if (currentBasket != null && currentBasket.orderItems.isNotEmpty()) {
                basket.orderItems.addAll(currentBasket.orderItems)
            }
        }
        return saveBasket(basket)
    }

    /**
     * Emits one result with the basket for the restaurant, leaving its order type and party size
     * as loaded.
     */
    override fun observeBasket(restaurantId: Int): Flow<Result2<CustomerBasket<OrderItem>>> {
        return getBasketInternal(restaurantId, null, null)
    }

    override fun observeBasketByGuests(
        restaurantId: Int,
        orderType: OrderType,
        deliveryAddressId: Int?
    ): Flow<Result2<CustomerBasket<OrderItem>>> = getBasketInternal(
        restaurantId,
        orderType,
        deliveryAddressId
    )

    /**
     * Replaces whatever the conflated channel held; sending null makes hasBasket false and forces
     * the next getBasketAsync to load again.
     */
    suspend fun sendBasket(basket: CustomerBasket<OrderItem>?) {
        basketChannel.send(basket)
    }

    override fun hasBasket(): Boolean {
        return basketChannel.valueOrNull != null
    }

    /**
     * A cold flow: each collection loads the basket once, applies the requested changes and emits
     * a single Success or Error on the IO dispatcher.
     */
    fun getBasketInternal(
        restaurantId: Int,
        orderType: OrderType?,
        deliveryAddressId: Int?
    ): Flow<Result2<CustomerBasket<OrderItem>>> = flow {
        emit(
            try {
                val basket = getBasketAsync(restaurantId, orderType)
                var hasChanged = false
                // The deliveryAddressId value is written to partySize, and a change is flagged
                // only when it differs; with partySize 2 and an argument of 4, hasChanged becomes
                // true and partySize becomes 4.
                deliveryAddressId?.let {
                    if (!hasChanged && basket.partySize == it) {
                        hasChanged = false
                    } else {
                        hasChanged = true
                    }
                    basket.partySize = it
                }
                // Inside this branch the two order types already differ, so hasChanged always ends
                // up true here.
                if (orderType != null && orderType != basket.orderType) {
                    if (!hasChanged && basket.orderType == orderType) {
                        hasChanged = false
                    } else {
                        hasChanged = true
                    }
                    basket.orderType = orderType
                }
                // Plain reads with nothing changed skip the save, so they do not rewrite storage
                // or rebroadcast.
                if (hasChanged) {
                    saveBasket(basket)
                }
                Result2.Success(basket)
            } catch (e: Exception) {
                e.toErrorResult()
            }
        )
    }.flowOn(Dispatchers.IO)

    /**
     * With no cached basket, loads one for the restaurant id stored in settings, where -1 gives an
     * empty flow, broadcasts it and then follows the channel; with a cached basket, follows the
     * channel directly.
     */
    override fun getObservableBasket(): Flow<CustomerBasket<OrderItem>?> =
        if (basketChannel.valueOrNull == null) {
            (if (appSettings.customerSettings.restaurantId != -1) {
                getBasketInternal(appSettings.customerSettings.restaurantId, null, null)
            } else {
                emptyFlow()
            }).mapNotNull { (it as? Result2.Success<CustomerBasket<OrderItem>>)?.data }
                .take(1)
                .onEach {
                    sendBasket(it)
                }
                .distinctUntilChanged()
                // Keep following the basket channel once the initial basket was delivered
                .onCompletion<CustomerBasket<OrderItem>?> {
                    // A new subscription to the conflated channel starts with its latest value, so
                    // the basket just sent can arrive again after the first emission.
                    emitAll(basketChannel.openSubscription())
                }
        } else {
            basketChannel.openSubscription().consumeAsFlow()
        }

    /**
     * Clears the customer settings, every stored basket and the cached basket, in that order.
     */
    override suspend fun clearAllBasketsAsync() {
        appSettings.customerSettings.clearCustomer()
        persister.clear()
        sendBasket(null)
    }

    /**
     * Cancellation is rethrown so that a cancelled collector is not reported as an Error result.
     */
    override fun clearBasket(restaurantId: Int): Flow<Result2<CustomerBasket<OrderItem>>> = flow {
        try {
            val basket = clearBasketAsync(restaurantId)
            emit(Result2.Success(basket))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            emit(Result2.Error(e))
        }
    }.flowOn(Dispatchers.IO)

    /**
     * Empties the item list of the loaded basket object, which the channel also holds, then saves
     * and broadcasts a fresh basket that the converter builds for the same location and order
     * type.
     */
    suspend fun clearBasketAsync(restaurantId: Int): CustomerBasket<OrderItem> {
        return mutex.withLock {
            val basket = getBasketAsync(restaurantId, null)
            basket.orderItems.clear()
            val emptyBasket = converter.findBasket(basket.location, basket.orderType)
            saveBasket(asCustomerBasket(emptyBasket))
        }
    }

    /**
     * Taking the lock makes the read wait until any edit in progress has saved its basket.
     */
    override suspend fun getCurrentBasket(): CustomerBasket<OrderItem>? {
        return mutex.withLock {
            basketChannel.valueOrNull
        }
    }

    /**
     * Appends every given item without checking for duplicates; passing orderType means a cached
     * basket of another type is replaced before the items are added.
     */
    override suspend fun addOrderItemListAsync(
        restaurantId: Int,
        orderType: OrderType,
        orderItems: ArrayList<OrderItem>
    ): CustomerBasket<OrderItem> = mutex.withLock {
        getBasketAsync(restaurantId, orderType).apply {
            this.orderItems.addAll(orderItems)
            // Every item edit in this class sets isSubmitted to true; calculateBasket is the only
            // place here that can set it back to false.
            isSubmitted = true
            saveBasket(this)
        }
    }

    /**
     * Removes every item whose description matches any of the ids; unknown ids are ignored, and an
     * empty argument list still marks, saves and broadcasts the basket.
     */
    override fun removeOrderItems(
        restaurantId: Int,
        orderType: OrderType,
        vararg orderItemClientIds: String
    ): Flow<Result2<CustomerBasket<OrderItem>>> = flow {
        emit(
            try {
                mutex.withLock {
                    val basket = getBasketAsync(restaurantId, orderType)
                    // Client ids are the items' descriptions (their ordered items' client ids).
                    basket.orderItems.removeAll { it.description in orderItemClientIds }
                    basket.isSubmitted = true
                    saveBasket(basket)
                    Result2.Success(basket)
                }
            } catch (e: Exception) {
                Result2.Error(e)
            }
        )
    }.flowOn(Dispatchers.IO)

    /**
     * Removes all items with this description, not just the first one.
     */
    override fun removeOrderItem(
        restaurantId: Int,
        orderType: OrderType,
        orderItemClientId: String
    ): Flow<Result2<CustomerBasket<OrderItem>>> = flow {
        emit(
            try {
                mutex.withLock {
                    val basket = getBasketAsync(restaurantId, orderType)
                    basket.orderItems.removeAll { it.description == orderItemClientId }
                    basket.isSubmitted = true
                    saveBasket(basket)
                    Result2.Success(basket)
                }
            } catch (e: Exception) {
                Result2.Error(e)
            }
        )
    }.flowOn(Dispatchers.IO)

    /**
     * Keeps the item at its position in the list; for items A, B and C, updating B removes index 1
     * and inserts the new item at index 1.
     */
    override fun updateOrderItem(
        restaurantId: Int,
        orderType: OrderType,
        orderItem: OrderItem
    ): Flow<Result2<CustomerBasket<OrderItem>>> = flow {
        val result: Result2<CustomerBasket<OrderItem>> = try {
            mutex.withLock {
                val basket = getBasketAsync(restaurantId, orderType).apply {
                    // The line is found by its client id (description), as the details found it.
                    // indexOfFirst returns -1 when no item has it. removeAt(-1) then
                    // throws, and the flow emits Error instead.
                    val oldItemIndex =
                        this.orderItems.indexOfFirst { it.description == orderItem.description }
                    orderItems.removeAt(oldItemIndex)
                    orderItems.add(oldItemIndex, orderItem)
                    isSubmitted = true
                }
                // Success is emitted after the basket is saved, so collectors see the new items
                // once they are persisted and broadcast.
                saveBasket(basket)
                Result2.Success(basket)
            }
        } catch (e: Exception) {
            Result2.Error(e)
        }
        emit(result)
    }.flowOn(Dispatchers.IO)

    /**
     * Switches to the IO dispatcher itself, because this is a suspend call rather than a flow with
     * flowOn.
     */
    override suspend fun addOrderItemAsync(
        restaurantId: Int,
        orderType: OrderType,
        orderItem: SharedOrderItem
    ): CustomerBasket<OrderItem> = withContext(Dispatchers.IO) {
        mutex.withLock {
            getBasketAsync(restaurantId, orderType).apply {
                orderItems.add(orderItem)
                isSubmitted = true
                saveBasket(this)
            }
        }
    }

    /**
     * Takes no lock itself; the callers that edit the basket hold the mutex around it. For a
     * cached basket at restaurant 5 with TakeOutOrder, a call for 5 with null or TakeOutOrder
     * returns the cache, while a call for 7 or for another order type clears the store and loads
     * again.
     */
    override suspend fun getBasketAsync(
        restaurantId: Int,
        orderType: OrderType?
    ): CustomerBasket<OrderItem> {
        val currentBasket = basketChannel.valueOrNull
        var existingOrderState = emptyList<OrderItem>()
        if (currentBasket != null) {
            if (currentBasket.location.id == restaurantId && (orderType == null || orderType == currentBasket.orderType)) {
                return currentBasket
            }
            if (appSettings.isMultiLocationBasketEnabled()) {
                // With multi-location baskets, the old items are kept so they can be appended to
                // whichever basket is loaded next.
                existingOrderState = currentBasket.orderItems.toList()
            }
            persister.clear()
        }
        val savedBasket = persister.loadBasket(restaurantId)
        var basket: CustomerBasket<OrderItem>
        if (savedBasket == null) {
            // With nothing stored, a new basket is built, as take-out when no order type was
            // requested.
            basket = asCustomerBasket(
                converter.loadBasket(
                    restaurantId,
                    orderType ?: OrderType.TakeOutOrder
                )
            )
        } else {
            basket = asCustomerBasket(converter.fromSavedBasket(restaurantId, savedBasket as SavedBasket))
            // A stored basket of another order type is replaced by a new one
            if (orderType != null && basket.orderType != orderType) {
                basket = asCustomerBasket(converter.loadBasket(restaurantId, orderType))
            }
        }
        if (appSettings.isMultiLocationBasketEnabled()) {
            if (existingOrderState.isNotEmpty()) basket.orderItems.addAll(
                existingOrderState
            )
        }
        // Broadcasting makes the next call for the same restaurant and type a cache hit.
        sendBasket(basket)
        return basket
    }

    /**
     * Round-trips the basket through its saved form so the converter resolves it again; if the
     * location id changes, the old restaurant's basket is cleared under the mutex before the
     * refreshed one is saved.
     */
    override suspend fun refreshBasket(basket: CustomerBasket<OrderItem>): CustomerBasket<OrderItem> {
        val refreshedBasket = asCustomerBasket(converter.fromSavedBasket(basket.location.id, converter.toSavedBasket(basket)))
        if (basket.location.id != refreshedBasket.location.id) {
            clearBasketAsync(basket.location.id)
        }
        return saveBasket(refreshedBasket)
    }

    /**
     * Emits Loading first, then either Success with the server's table order or a single Error.
     */
    override fun placeOrder(
        restaurantId: Int,
        tableOrder: TableOrder,
        params: OrderParams,
    ): Flow<Result2<TableOrder>> = flow {
        try {
            emit(Result2.Loading)
            val basket = getBasketAsync(restaurantId, null)
            val orderRequest = orderRequestFactory.toTableOrderRequest(
                basket,
                tableOrder,
                params
            )
            // The scan flow posts against the scanned check, or the given table order when there
            // is none; other flows post against the restaurant id.
            val response = if (params.isDineInScanFlow) {
                remote.placeOrder(params.scanCheck ?: tableOrder, orderRequest)
            } else {
                remote.placeOrder(restaurantId, orderRequest)
            }
            // Curbside data is stored only for take-out orders picked up at the curb. A missing
            // order id is stored as -1.
            if (orderRequest.orderType == OrderType.TakeOutOrder && orderRequest.curbsideData != null) {
                appSettings.customerSettings.run {
                    // The pickup time is parsed as an ISO date-time and converted into the
                    // restaurant's time zone, or the device default when no zone is given; a
                    // missing pickup time stays null.
                    paymentMethod = (
                        ActiveCurbsideOrderData(
                            response.id ?: -1,
                            restaurantId,
                            response.pickUpTime?.run {
                                convertToZone(
                                    tableOrder.restaurant?.timeZone?.let { TimeZone.getTimeZone(it) }
                                        ?: TimeZone.getDefault(),
                                    ISODateTimeFormat.dateTime().parseDateTime(this)
                                )
                            }
                        )
                    )
                }
            }
            // Written independently of the curbside data, so one take-out order can store both
            // kinds of data.
            if (orderRequest.orderType == OrderType.TakeOutOrder && basket.location.isFireOnCheckEnabled()) {
                appSettings.customerSettings.run {
                    selectedAddress = (
                        ActiveCheckInOrderData(
                            response.id ?: -1,
                            restaurantId,
                            basket.location.name,
                            response.pickUpTime?.run {
                                convertToZone(
                                    tableOrder.restaurant?.timeZone?.let { TimeZone.getTimeZone(it) }
                                        ?: TimeZone.getDefault(),
                                    ISODateTimeFormat.dateTime().parseDateTime(this)
                                )
                            }
                        )
                    )
                }
            }
            emit(Result2.Success(response))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            val originalError = e.toErrorResult()
            val exception = originalError.exception
            // For ERR282, a blank time from the server becomes the current local time, a missing
            // server error gives a null time, and a missing message becomes an empty string.
            if (exception is ServerException && exception.errorCode == "ERR282") {
                val errorMessage = exception.errorDescription
                val serverError = exception.serverError?.getMessage() ?: ""
                val listOfTimes = exception.serverError?.getTime()?.run {
                    if (isBlank()) {
                        LocalTime()
                    } else {
                        ISODateTimeFormat.timeParser().parseLocalTime(this)
                    }
                }
                emit(
                    Result2.Error(
                        PlaceOrderReservationException(
                            errorMessage,
                            serverError,
                            listOfTimes
                        )
                    )
                )
            } else if (exception is ServerException &&
                (exception.errorCode == "ERR433" || exception.errorCode == "ERR408")
            ) {
                val time = exception.serverError?.getTime()?.run {
                    if (isBlank()) {
                        LocalTime()
                    } else {
                        ISODateTimeFormat.timeParser().parseLocalTime(this)
                    }
                }
                emit(
                    Result2.Error(
                        PlaceOrderUpdateAppException(
                            exception.errorDescription,
                            time
                        )
                    )
                )
            } else {
                // Any other failure is emitted unchanged as produced by toErrorResult.
                emit(originalError)
            }
        }
    }.flowOn(Dispatchers.IO)

    /**
     * Emits Loading, then one result. The lock is released during the network call, so other edits
     * can run while the totals are being calculated.
     */
    override fun calculateBasket(
        restaurantId: Int,
        orderType: OrderType,
        params: OrderParams
    ): Flow<Result2<CalculateCustomerOrderResult<CustomerBasket<OrderItem>>>> = flow {
        emit(Result2.Loading)
        emit(
            try {
                var basket: CustomerBasket<OrderItem>
                val orderRequest = mutex.withLock {
                    basket = getBasketAsync(restaurantId, orderType)
                    orderRequestFactory.toOrderRequest(basket, params)
                }
                val calcResponse = remote.calcTotal(
                    restaurantId,
                    orderRequest,
                    orderType != OrderType.ScanAndPayOrder
                )
                mutex.withLock {
                    // The basket is rebuilt from the calculation response, and a second request is
                    // built from it so it can be compared with the one that was sent.
                    basket = asCustomerBasket(tableOrderDataSource.createBasket(basket, calcResponse))
                    val updatedRequest = orderRequestFactory.toOrderRequest(basket, params)
                    updatedRequest.validateOrderItems()
                    orderRequest.validateOrderItems()
                    // The basket is marked when the server response changed the request
                    basket.isSubmitted = updatedRequest != orderRequest
                    saveBasket(basket)
                }
                Result2.Success(
                    CalculateCustomerOrderResult(
                        basket,
                        calcResponse
                    )
                )
            } catch (e: Exception) {
                // Every failure, server errors included, is wrapped in CalculateOrderException
                // around the converted error result.
                val originalError = e.toErrorResult()
                Result2.Error(CalculateOrderException(originalError))
            }
        )
    }.flowOn(Dispatchers.IO)

    /**
     * Persists the saved form, records the restaurant id that getObservableBasket reloads from,
     * and broadcasts the basket; it takes no lock and returns the same basket object it was given.
     */
    override suspend fun saveBasket(basket: CustomerBasket<OrderItem>): CustomerBasket<OrderItem> = converter.toSavedBasket(basket).also {
        persister.save(it)
        appSettings.customerSettings.setRestaurantId(basket.location.id)
        sendBasket(basket)
    }.run { basket }
}
