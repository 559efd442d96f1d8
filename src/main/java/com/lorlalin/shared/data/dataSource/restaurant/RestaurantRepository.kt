/*
 * Fetches restaurant locations, menus, option groups and table orders from the remote source and
 * hands them to callers in the app's own types. Locations take one path: they come from the
 * server, are saved through the local data source, get their availability set at each location's
 * own current time, and are then kept in the location cache. Menus and option groups are stored
 * locally, and single-item lookups search them and add sold-out state. The table-order calls pass
 * their arguments to the remote source and convert each response with toTableOrder. The
 * flow-returning queries start their collect helpers only when a collector subscribes.
 */
package com.lorlalin.shared.data.dataSource.restaurant

import app.api2.Result2
import app.model.CurbsideNotificationResponse
import app.model.DeliveryPoint2
import app.model.OrderItemAvailabilityResponse
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.availability.AvailabilityHelper
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.network.model.ItemType
import com.lorlalin.shared.data.network.model.NutritionResponse
import com.lorlalin.shared.data.network.request.DeliveryAddressRequest
import com.lorlalin.shared.data.network.request.GetMyCheckRequest
import com.lorlalin.shared.data.ui.DeliveryPointTimeSlot
import com.lorlalin.shared.data.ui.Option
import com.lorlalin.shared.data.ui.OptionGroup
import com.lorlalin.shared.data.ui.OptionGroupFulfilled
import com.lorlalin.shared.data.ui.OptionGroupReference
import availability.AvailabilityChecks
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import com.lorlalin.shared.data.dataSource.restaurant.getLocationMenuDetails as buildLocationMenuDetails
import mappers.toTableOrder
import org.joda.time.DateTimeZone
import org.joda.time.format.ISODateTimeFormat
import soldout.SoldOutChecker
import util.AvailabilityUtil
import app.model.ItemAvailabilityCheckResponse
import com.google.android.gms.maps.model.LatLng
import com.lorlalin.shared.data.brands.SelectedBrand
import com.lorlalin.shared.data.network.LocationFilter
import com.lorlalin.shared.data.network.model.DiscountResponse
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.network.request.ItemAvailabilityCheckRequest
import com.lorlalin.shared.data.network.request.PaymentDataRequest
import com.lorlalin.shared.data.dataSource.BaseDataSource
import com.lorlalin.shared.data.dataSource.CannotFindMenuItemException
import com.lorlalin.shared.data.ui.AvailabilitySchedule
import com.lorlalin.shared.data.ui.CurbsideNotification
import com.lorlalin.shared.data.ui.DeliveryPointType
import com.lorlalin.shared.data.ui.Holiday
import com.lorlalin.shared.data.ui.DeliveryAddress
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.LocationDeliveryPoint
import com.lorlalin.shared.data.ui.LocationOrderContext
import com.lorlalin.shared.data.ui.Menu
import com.lorlalin.shared.data.ui.MenuItem
import com.lorlalin.shared.data.ui.MenuItemDetail
import com.lorlalin.shared.data.ui.MenuItemGroup
import com.lorlalin.shared.data.ui.Nutrition
import com.lorlalin.shared.data.ui.OrderItemAvailability
import com.lorlalin.shared.data.ui.PaymentData
import com.lorlalin.shared.data.ui.TableOrder
import kotlinx.coroutines.flow.Flow
import org.joda.time.DateTime
import java.util.TimeZone

/**
 * Locations, menus and table orders of the restaurants. Menus, option groups and sold-out state
 * come through MenuDataSource, which the basket converters use on their own.
 */
interface RestaurantRepository : MenuDataSource {

    /** The location the customer has selected; callers read its id. */
    val selectedRestaurant: Location

    /**
     * Without forceRefresh this returns the cached location when there is one; otherwise it
     * fetches, saves, evaluates and caches the location.
     */
    suspend fun getLocationById(locationId: Int, forceRefresh: Boolean): Location

    suspend fun getLocation(locationId: Int): Location

    /**
     * The flow's Success values must hold a List<Location>, because the implementation casts the
     * flow without checking.
     */
    fun getLocations(filters: Set<LocationFilter>?, bounds: Pair<LatLng, LatLng>?, customerPosition: LatLng?, includeFields: String?): Flow<Result2<List<Location>>>

    fun getLocationsForBrand(brand: SelectedBrand, locationFilters: Set<LocationFilter>?, customerPosition: LatLng?): Flow<Result2<List<Location>>>

    fun getNearestDeliveryLocations(deliveryAddressId: Int, dateTime: DateTime?): Flow<Result2<List<Location>>>

    suspend fun retrieveNearestDeliveryLocations(addressId: Int, radius: Int, time: DateTime): List<Location>

    suspend fun searchDeliveryLocations(address: DeliveryAddress): List<Location>

    fun getDeliveryAddressFlow(): Flow<Result2<List<DeliveryAddress>>>

    /**
     * Each delivery point's time slot dates are parsed in timeZone, or in the device zone when it
     * is null.
     */
    suspend fun getDeliveryPoints(locationId: Int, timeZone: TimeZone?, forceRefresh: Boolean): List<LocationDeliveryPoint>

    /** Sets the favourite flag of the cached location. */
    fun setLocationFlagInCache(locationId: Int, isFavorite: Boolean)

    fun evictLocation(locationId: Int)

    fun clearCache()

    /**
     * Throws CannotFindMenuItemException when neither the stored data nor freshly loaded menus
     * contain the item.
     */
    suspend fun provideMenuItemDetails(restaurantId: Int, orderType: OrderType, parentGroupId: Int?, itemId: Int): MenuItemDetail

    /** Loading, then the location with its menus for the order type at forTime, or an error. */
    fun getLocationMenuDetails(restaurantId: Int, orderType: OrderType, forTime: DateTime?, splitByMenu: Boolean, menusIdFilter: Set<Int>): Flow<Result2<LocationOrderContext>>

    suspend fun getMenusByOrderType(restaurantId: Int, orderType: OrderType, groupIds: List<Int>): List<MenuItemGroup>

    suspend fun getPairingMenuItems(restaurantId: Int, orderType: OrderType, ids: List<Int>): List<MenuItem>

    suspend fun retrieveNutrition(restaurantId: Int, menuItemId: Int): List<Nutrition>

    /**
     * The quoted dates are read in restaurantTimeZone, or in the device zone when it is null.
     */
    suspend fun getOrderItemsAvailability(restaurantId: Int, externalOrderId: String, orderType: OrderType, orderItems: List<OrderMenuItemResponse>, restaurantTimeZone: TimeZone?): List<OrderItemAvailability>

    suspend fun addCheckItems(restaurantId: Int, items: List<ItemAvailabilityCheckRequest>): List<ItemAvailabilityCheckResponse>

    suspend fun getOrderDetails(restaurantId: Int, orderId: Int): TableOrder

    suspend fun syncAndGetOrderDetails(restaurantId: Int, orderId: Int): TableOrder

    suspend fun getOrderDetailsByIdentifier(scanCode: String): TableOrder

    suspend fun getMyCheck(externalRestaurantId: String, checkId: String, externalOrderId: String, businessDate: String, performLoyaltyAccumulation: Boolean, discounts: List<DiscountResponse>?, paymentData: PaymentDataRequest?): TableOrder

    suspend fun checkInOrder(restaurantId: Int, orderId: Int, token: String): TableOrder

    suspend fun payOrder(restaurantId: Int, orderId: Int, paymentData: PaymentData): TableOrder

    suspend fun reorderCheckItems(restaurantId: Int, checkId: String, seatingId: Int, items: List<OrderMenuItemResponse>): TableOrder

    suspend fun cancelOrder(restaurantId: Int, orderId: Int): TableOrder

    suspend fun cancelOrderReservation(restaurantId: Int, orderReservationId: String)

    suspend fun getCurbsideNotification(restaurantId: Int, orderId: Int): CurbsideNotification

    /**
     * Locations come from the server and stay in the location cache; menus and option groups are
     * stored through the local data source, which also answers the lookups of single items.
     */
    class Impl(
        val localDataSource: RestaurantDataSourceLocal,
        val remoteDataSource: RestaurantDataSourceRemote,
        val locationCache: LocationCache,
        val deliveryTimeFinder: DeliveryTimeFinder,
        val userDataSource: UserDataSource,
        val settings: AppSettings,
    ) : BaseDataSource(), RestaurantRepository {

        /**
         * The last location query is set to null by setLocationFlagInCache and clearCache, so no
         * stale answer survives a favourite change or a full clear.
         */
        var cachedRequest: LocationCachedRequest? = null
        /**
         * Read-only aliases that return the same objects as the constructor's settings and
         * deliveryTimeFinder.
         */
        val appSettings: AppSettings get() = settings
        val availabilityCalculator: DeliveryTimeFinder get() = deliveryTimeFinder

        /**
         * Reads the cache entry stored under the false flag for the customer's saved restaurant
         * id, and throws NoSuchElementException when that entry is missing. getLocationById writes
         * only under true, so it does not fill this entry.
         */
        override val selectedRestaurant: Location
            get() = locationCache.getById(settings.customerSettings.restaurantId, false)
                ?: throw NoSuchElementException("No location ${settings.customerSettings.restaurantId} in the cache")

        /** The id of the customer the requests are made for. */
        suspend fun AppSettings.currentUserId(): Int = userDataSource.getCustomer().id

        /**
         * A cache miss also goes to the server, so forceRefresh only decides whether the cache is
         * consulted first. For example, getLocationById(12, false) with no entry for 12 fetches
         * restaurant 12, saves it, sets its availability and caches it under true.
         */
        override suspend fun getLocationById(locationId: Int, forceRefresh: Boolean): Location {
            if (!forceRefresh) locationCache.getById(locationId, true)?.let { return it }
            // saveLocations returns the saved list, and the result is taken from it rather than
            // from the raw response, so the cached copy matches what was stored.
            val location = localDataSource.saveLocations(listOf(remoteDataSource.getRestaurant(locationId))).first()
            // Availability is set before put, so the cached location already carries its open or
            // closed state.
            applyLocationAvailability(mutableListOf(location))
            locationCache.put(location, true)
            return location
        }

        override suspend fun getLocation(locationId: Int): Location = getLocationById(locationId, false)

        /**
         * A null includeFields is sent as an empty string. Unlike the delivery lookups, this
         * method also stores the results in the location cache.
         */
        suspend fun retrieveLocations(filter: Set<LocationFilter>?, bounds: Pair<LatLng, LatLng>?, customerPosition: LatLng?, brandIds: Set<Int>?, includeFields: String?): List<Location> {
            val locations = localDataSource.saveLocations(
                remoteDataSource.getLocations(filter, bounds, customerPosition, brandIds, includeFields ?: "")
            ).toMutableList()
            applyLocationAvailability(locations)
            // putAll runs after the availability pass, so the cached locations are already sorted
            // and evaluated.
            locationCache.putAll(locations)
            return locations
        }

        /**
         * The body runs only when the flow is collected, and collectLocations emits its results
         * through this same collector.
         */
        @Suppress("UNCHECKED_CAST")
        override fun getLocations(filters: Set<LocationFilter>?, bounds: Pair<LatLng, LatLng>?, customerPosition: LatLng?, includeFields: String?) =
            flow<Result2<*>> { collectLocations(filters, bounds, customerPosition, includeFields, this) } as Flow<Result2<List<Location>>>

        /**
         * collectLocationsForBrand emits a map from brand to locations. A brand missing from that
         * map gives an empty list, and loading and error results pass through unchanged.
         */
        @Suppress("UNCHECKED_CAST")
        override fun getLocationsForBrand(brand: SelectedBrand, locationFilters: Set<LocationFilter>?, customerPosition: LatLng?) =
            flow<Result2<*>> { collectLocationsForBrand(brand, locationFilters, customerPosition, this) }.map { result ->
                if (result is Result2.Success) Result2.Success((result.data as Map<SelectedBrand, List<Location>>)[brand].orEmpty()) else result
            } as Flow<Result2<List<Location>>>

        @Suppress("UNCHECKED_CAST")
        override fun getNearestDeliveryLocations(deliveryAddressId: Int, dateTime: DateTime?) =
            flow<Result2<*>> {
                // A null dateTime becomes the current time when each collection starts, not when
                // getNearestDeliveryLocations is called. The search uses the fixed
                // DELIVERY_RADIUS.
                collectNearestDeliveryLocations(deliveryAddressId, DELIVERY_RADIUS, dateTime ?: DateTime.now(), this)
            } as Flow<Result2<List<Location>>>

        /**
         * The results are saved and evaluated but not put in the location cache. The current
         * customer id is fetched on each call.
         */
        override suspend fun retrieveNearestDeliveryLocations(addressId: Int, radius: Int, time: DateTime): List<Location> {
            val locations = localDataSource.saveLocations(
                remoteDataSource.getAvailableRestaurants(addressId, radius, time, settings.currentUserId())
            ).toMutableList()
            applyLocationAvailability(locations)
            return locations
        }

        override suspend fun searchDeliveryLocations(address: DeliveryAddress): List<Location> {
            // The arguments are positional, so their order must match the constructor of
            // DeliveryAddressRequest.
            val request = DeliveryAddressRequest(
                address.streetName, address.suiteNumber, address.city, address.postalCode, address.countryCode,
                address.provinceCode, address.latitude, address.longitude, address.phoneNumber
            )
            val locations = localDataSource.saveLocations(remoteDataSource.searchRestaurants(request)).toMutableList()
            applyLocationAvailability(locations)
            return locations
        }

        /**
         * observeDeliveryAddresses is called only on collection, once for each collector.
         */
        override fun getDeliveryAddressFlow() = flow { emitAll(userDataSource.observeDeliveryAddresses(false)) }

        /**
         * Each menu section from the server becomes a delivery point, with its nested points and
         * time slots converted in the same way.
         */
        override suspend fun getDeliveryPoints(locationId: Int, timeZone: TimeZone?, forceRefresh: Boolean): List<LocationDeliveryPoint> =
            remoteDataSource.getMenuSections(locationId).map { it.toDeliveryPoint(timeZone) }

        /**
         * The cache can hold two entries per id, one under each flag value. Both are updated when
         * present, and a missing entry is not created.
         */
        override fun setLocationFlagInCache(locationId: Int, isFavorite: Boolean) {
            locationCache.getById(locationId, true)?.let { locationCache.put(it.copy(isFavoriteFlag = isFavorite), true) }
            locationCache.getById(locationId, false)?.let { locationCache.put(it.copy(isFavoriteFlag = isFavorite), false) }
            // the favourites filter must ask the server again
            cachedRequest = null
        }

        override fun evictLocation(locationId: Int) = locationCache.remove(locationId)

        override fun clearCache() {
            locationCache.clear()
            cachedRequest = null
        }

        /** Sets each location's availability at its own current time; available locations come first. */
        fun applyLocationAvailability(locations: MutableList<Location>) {
            // Each location is compared with its own local time. For example, a location in Tokyo
            // is checked against Tokyo time even when the device is elsewhere. A location without
            // a time zone uses the device zone.
            locations.forEach { location ->
                val now = DateTime(DateTimeZone.forTimeZone(location.getLocationTimeZone() ?: TimeZone.getDefault()))
                // copyFrom changes the location in place, so the same objects in the caller's list
                // carry the new state.
                location.copyFrom(
                    AvailabilityHelper.createRestaurantAvailability(location.availabilitySchedules, location.holidays).getAvailabilityAt(now)
                )
            }
            // false sorts before true, and sortBy is stable. For example, [closed A, open B,
            // closed C] becomes [B, A, C], so each half keeps its original order.
            locations.sortBy { !it.isAvailable }
        }

        /**
         * Menus are fetched from the server on each call, and the locally saved result is
         * returned.
         */
        override suspend fun loadMenus(restaurantId: Int, orderType: OrderType): List<Menu> =
            localDataSource.saveMenus(restaurantId, orderType, remoteDataSource.getDeliveryOptions(restaurantId, orderType))

        /**
         * Option groups are also fetched from the server on each call, saved per restaurant and
         * order type, and the saved groups are returned.
         */
        override suspend fun loadOptionGroups(restaurantId: Int, orderType: OrderType): List<OptionGroup> =
            localDataSource.saveMenuItemGroups(restaurantId, orderType, remoteDataSource.getOrderMenu(restaurantId, orderType))

        /**
         * Uses the cached location when one exists, and fetches it only on a miss.
         */
        override suspend fun loadDeliveryLocations(restaurantId: Int): Location = getLocationById(restaurantId, false)

        /**
         * Menus are copied with groups marked dontDisplayFlag left out. The groups that are kept
         * are the same objects as before.
         */
        fun removeHiddenMenuGroups(menus: List<Menu>): List<Menu> =
            menus.map { menu -> menu.copy(menuItemGroups = menu.menuItemGroups.filterNot { it.dontDisplayFlag }) }

        /**
         * Sets each menu, and its groups, to its availability at time; a menu without an entry in
         * availabilities (a daily special menu) follows the location's schedule.
         */
        fun applyAvailabilityToMenus(orderType: OrderType, menus: List<Menu>, schedules: List<AvailabilitySchedule>, holidays: List<Holiday>, time: DateTime, availabilities: Map<Int, AvailabilityHelper>): List<Menu> {
            // Built once and shared by every menu that has no entry of its own in availabilities.
            val restaurantAvailability = AvailabilityHelper.createRestaurantAvailability(schedules, holidays)
            // onEach changes the menus in place and returns the same list. For example, menu 5
            // with an entry in availabilities uses that entry's helper, while menu 7 without one
            // uses the location's schedule.
            return menus.onEach { menu ->
                val state = (availabilities[menu.id] ?: restaurantAvailability).getAvailabilityAt(time)
                menu.copyFrom(state)
                // Every group takes its menu's state, so a group never differs from the menu it
                // belongs to.
                menu.menuItemGroups.forEach { it.copyFrom(state) }
                // Daily specials then get their own availability from the location schedules,
                // replacing the menu state that their group gave them.
                menu.menuItemGroups.flatMap { it.menuItems }.filter { it.isDailySpecial }.forEach {
                    it.copyFrom(AvailabilityHelper.createMenuItemAvailability(it, schedules, holidays).getAvailabilityAt(time))
                }
            }
        }

        /** The groups of the available menus, each once; all groups when no menu is available. */
        fun filterMenuGroupsByAvailability(menus: List<Menu>, orderType: OrderType): List<MenuItemGroup> {
            // Only the menus' status is checked here; the orderType argument plays no part.
            val available = menus.filter { AvailabilityChecks.isAvailable(it.availabilityStatus) }
            // distinctBy keeps the first group with each id. For example, available menus with
            // groups [1, 2] and [2, 3] give [1, 2, 3]. When no menu is available, the groups of
            // every menu are used.
            return available.ifEmpty { menus }.flatMap { it.menuItemGroups }.distinctBy { it.id }
        }

        /** Marks the items the location reports unavailable; permanently sold-out items are dropped. */
        fun setSoldOutStateFromMenuItemGroups(restaurantId: Int, groups: List<MenuItemGroup>) {
            // Reads the cache entry under the true flag. When the location is not cached, the
            // checker is built with null.
            val checker = SoldOutChecker(locationCache.getById(restaurantId, true)?.unavailableItems)
            // Each group's menuItems list is replaced by the checker's result.
            groups.forEach { it.menuItems = SoldOutChecker.checkMenuItems(checker, it.menuItems) }
        }

        /**
         * Each pair is (group id, item id), and a group id of -1 matches any group. Pairs whose
         * item cannot be found are skipped, so the result can be shorter than menuItemIds.
         */
        override suspend fun saveSoldOutState(restaurantId: Int, orderType: OrderType, menuItemIds: List<Pair<Int, Int>>, menus: List<Menu>?, optionGroups: List<OptionGroup>?): List<MenuItemDetail> {
            // When optionGroups is null, the option groups are fetched from the server before any
            // item is looked up.
            val groups = optionGroups ?: loadOptionGroups(restaurantId, orderType)
            // A location missing from the cache is fetched first, because its unavailable items
            // drive the sold-out check.
            val checker = SoldOutChecker(getLocationById(restaurantId, false).unavailableItems)
            // Taken once, in the device time zone, so every item in the call is checked against
            // the same moment.
            val now = DateTime()
            // The menus passed in are searched first, by the first item with a matching id. Only
            // when they are null or hold no match does the lookup fall back to local storage.
            return menuItemIds.mapNotNull { (groupId, itemId) ->
                val item = menus?.flatMap { it.menuItemGroups }?.filter { groupId == -1 || it.id == groupId }
                    ?.flatMap { it.menuItems }?.firstOrNull { it.id == itemId }
                    ?: localDataSource.getMenuItemById(restaurantId, orderType, groupId, itemId)
                item?.let {
                    // The check runs before toDetail, so the detail is built from the item as the
                    // checker leaves it. The check's return value is not used.
                    checker.checkMenuItem(it, false, now)
                    it.toDetail(groupId, groups)
                }
            }
        }

        /**
         * A null parentGroupId becomes -1, so every group is searched. The second lookup, with
         * loadMenus and its network fetch, runs only when the first lookup returns nothing.
         */
        override suspend fun provideMenuItemDetails(restaurantId: Int, orderType: OrderType, parentGroupId: Int?, itemId: Int): MenuItemDetail =
            saveSoldOutState(restaurantId, orderType, listOf((parentGroupId ?: -1) to itemId), null, null).firstOrNull()
                // A location whose menus were not loaded yet (an item's deep link) has them loaded first.
                ?: saveSoldOutState(restaurantId, orderType, listOf((parentGroupId ?: -1) to itemId), loadMenus(restaurantId, orderType), null).firstOrNull()
                ?: throw CannotFindMenuItemException(restaurantId, orderType)

        /**
         * The import alias is needed because a member function wins over an extension of the same
         * name, so calling getLocationMenuDetails here would call this method again and never
         * return.
         */
        override fun getLocationMenuDetails(restaurantId: Int, orderType: OrderType, forTime: DateTime?, splitByMenu: Boolean, menusIdFilter: Set<Int>) =
            buildLocationMenuDetails(restaurantId, orderType, forTime, splitByMenu, menusIdFilter)

        /**
         * Reads only local storage; groups that were never saved are simply absent from the
         * result.
         */
        override suspend fun getMenusByOrderType(restaurantId: Int, orderType: OrderType, groupIds: List<Int>): List<MenuItemGroup> =
            localDataSource.getMenuItemGroupsByIds(restaurantId, orderType, ArrayList(groupIds))

        /**
         * Reads only local storage, and ids are copied into an ArrayList for the local source.
         */
        override suspend fun getPairingMenuItems(restaurantId: Int, orderType: OrderType, ids: List<Int>): List<MenuItem> =
            localDataSource.getMenuItems(restaurantId, orderType, ArrayList(ids))

        /**
         * Each response entry is converted through toNutrition, which supplies defaults for
         * missing fields.
         */
        override suspend fun retrieveNutrition(restaurantId: Int, menuItemId: Int): List<Nutrition> =
            remoteDataSource.getNutritionInfo(restaurantId, menuItemId).map { it.toNutrition() }

        /**
         * The server's quote is converted entry by entry, with dates read in the restaurant's
         * zone.
         */
        override suspend fun getOrderItemsAvailability(restaurantId: Int, externalOrderId: String, orderType: OrderType, orderItems: List<OrderMenuItemResponse>, restaurantTimeZone: TimeZone?): List<OrderItemAvailability> =
            remoteDataSource.quoteOrder(restaurantId, externalOrderId, orderType, orderItems).map { it.toAvailability(restaurantTimeZone) }

        /**
         * The request items are sent unchanged, and the server's check responses are returned
         * without conversion.
         */
        override suspend fun addCheckItems(restaurantId: Int, items: List<ItemAvailabilityCheckRequest>) =
            remoteDataSource.getMenuItemsByIds(restaurantId, items)

        // The remote source's names differ from the endpoints they call; the comments name the endpoint.
        override suspend fun getOrderDetails(restaurantId: Int, orderId: Int): TableOrder =
            remoteDataSource.acceptOrder(restaurantId, orderId).toTableOrder(restaurantId) // GET orders/{orderId}

        /**
         * The restaurantId passed in becomes the TableOrder's restaurant id.
         */
        override suspend fun syncAndGetOrderDetails(restaurantId: Int, orderId: Int): TableOrder =
            remoteDataSource.cancelOrder(restaurantId, orderId).toTableOrder(restaurantId) // POST orders/{orderId}/sync

        /**
         * The restaurant id comes from the response, and is -1 when the response names no
         * restaurant.
         */
        override suspend fun getOrderDetailsByIdentifier(scanCode: String): TableOrder =
            remoteDataSource.applyPromoCode(scanCode).let { it.toTableOrder(it.restaurant?.id ?: -1) } // POST clientapps/checks

        override suspend fun getMyCheck(externalRestaurantId: String, checkId: String, externalOrderId: String, businessDate: String, performLoyaltyAccumulation: Boolean, discounts: List<DiscountResponse>?, paymentData: PaymentDataRequest?): TableOrder {
            // The arguments are positional, so their order must match the constructor of
            // GetMyCheckRequest.
            val request = GetMyCheckRequest(externalOrderId, businessDate, performLoyaltyAccumulation, discounts, paymentData)
            // PUT restaurants/{externalRestaurantId}/checks/{checkId}/payments
            return remoteDataSource.updateAddress(externalRestaurantId, checkId, request).let { it.toTableOrder(it.restaurant?.id ?: -1) }
        }

        override suspend fun checkInOrder(restaurantId: Int, orderId: Int, token: String): TableOrder =
            remoteDataSource.scanItem(restaurantId, orderId, token).toTableOrder(restaurantId) // PUT orders/{orderId}/checkIn

        /**
         * The customer id is fetched before the payment request is sent.
         */
        override suspend fun payOrder(restaurantId: Int, orderId: Int, paymentData: PaymentData): TableOrder =
            // PUT restaurants/{restaurantId}/customers/{customerId}/orders/{orderId}/pay
            remoteDataSource.submitPayment(restaurantId, settings.currentUserId(), orderId, paymentData).toTableOrder(restaurantId)

        override suspend fun reorderCheckItems(restaurantId: Int, checkId: String, seatingId: Int, items: List<OrderMenuItemResponse>): TableOrder =
            // POST restaurants/{restaurantId}/orders/{checkId}/seatings/{seatingId}/items
            remoteDataSource.placeOrder(restaurantId, checkId, seatingId, items).toTableOrder(restaurantId)

        /**
         * The restaurantId passed in becomes the TableOrder's restaurant id.
         */
        override suspend fun cancelOrder(restaurantId: Int, orderId: Int): TableOrder =
            remoteDataSource.reorder(restaurantId, orderId).toTableOrder(restaurantId) // PUT orders/{orderId}/cancel

        /**
         * The server's response is not returned, so the method completes with Unit on success.
         */
        override suspend fun cancelOrderReservation(restaurantId: Int, orderReservationId: String) {
            // DELETE restaurants/{restaurantId}/customers/{customerId}/reservations/{reservationId}
            remoteDataSource.postFeedback(restaurantId, settings.currentUserId(), orderReservationId)
        }

        /**
         * Only code, message and externalCode are copied from the response.
         */
        override suspend fun getCurbsideNotification(restaurantId: Int, orderId: Int): CurbsideNotification =
            remoteDataSource.fetchRestaurantInfo(restaurantId, orderId).let { CurbsideNotification(it.code, it.message, it.externalCode) }

        /**
         * optionGroups receives the resolved groups, while requiredOptionGroups receives the raw
         * references. Null allergies are dropped, and only the first discount is kept. copyFrom
         * runs after construction and copies the item's state onto the detail.
         */
        private fun MenuItem.toDetail(groupId: Int, groups: List<OptionGroup>) = MenuItemDetail(
            id = id, name = name, description = description, imageUrl = imageUrl,
            prices = prices.map(AvailabilityUtil::toPrice), ingredients = ingredients, allergies = allergies.filterNotNull(),
            badges = badges, optionGroups = fulfil(optionGroups, groups), isCustomizable = isCustomizable,
            requiredOptionGroups = optionGroups, isSoldOut = isSoldOut, soldOutState = soldOutState,
            isDailySpecial = isDailySpecial, maxQuantityPerOrder = maxOrderItemQuantity, parentItemGroupId = groupId,
            discount = discounts?.firstOrNull(), hasNutrition = hasNutrition, menuItemTypes = getMenuItemTypes(),
        ).also { it.copyFrom(this) }

        /** The option groups that the references name, with their options and the options' own groups. */
        private fun fulfil(references: List<OptionGroupReference>, groups: List<OptionGroup>): List<OptionGroupFulfilled> =
            references.mapNotNull { reference ->
                groups.find { it.id == reference.groupId }?.let { group ->
                    OptionGroupFulfilled(
                        group.id, group.name, group.description, group.lastUpdatedDatetime, group.modType, group.action,
                        group.options.map {
                            // The option's own modType comes before its group's modType. Its
                            // nested references are resolved against the same group list.
                            Option(
                                it.id, it.name, it.modType, group.modType, it.quantity, it.action, it.imageUrl,
                                it.prices.map(AvailabilityUtil::toPrice), it.allergies, fulfil(it.optionGroupReferenceList, groups),
                                it.lastUpdatedDatetime, it.isSoldOut, it.soldOutState, it.preSelectedFlag, it.toggleFlag, it.sequence
                            )
                        },
                        reference.singleSelection, reference.minQuantity, reference.defaultQuantity, reference.maxQuantity,
                        group.metaData, reference.sequence
                    )
                }
            }

        /**
         * A missing id becomes 0, and missing strings become empty. displayedOn must match an enum
         * name exactly; any other value, or null, gives Table.
         */
        private fun NutritionResponse.toNutrition() = Nutrition(
            id ?: 0, decimalAmount, percentageAmount, integerAmount, name ?: "", label ?: "", nutritionTypeName ?: "",
            unitOfMeasureTypeName ?: "", Nutrition.DisplayedOn.values().find { it.name == displayedOn } ?: Nutrition.DisplayedOn.Table, parentId
        )

        /**
         * date is parsed as a full date-time in the given zone, or the device zone when null.
         * startTime and endTime are parsed as zone-free local times. A malformed string makes
         * Joda-Time throw IllegalArgumentException.
         */
        private fun OrderItemAvailabilityResponse.toAvailability(zone: TimeZone?) = OrderItemAvailability(
            ISODateTimeFormat.dateTimeParser().withZone(DateTimeZone.forTimeZone(zone ?: TimeZone.getDefault())).parseDateTime(date),
            ISODateTimeFormat.localTimeParser().parseLocalTime(startTime),
            ISODateTimeFormat.localTimeParser().parseLocalTime(endTime),
        )

        /**
         * Nested delivery points are converted recursively after nulls are dropped. A missing type
         * becomes Point, and a missing restaurantId becomes -1.
         */
        private fun DeliveryPoint2.toDeliveryPoint(zone: TimeZone?): LocationDeliveryPoint = LocationDeliveryPoint(
            id = id, type = type ?: DeliveryPointType.Point, name = name ?: "", label = label ?: "", hint = hint ?: "",
            restaurantId = restaurantId ?: -1, deliveryPoints = deliveryPoints.orEmpty().filterNotNull().map { it.toDeliveryPoint(zone) },
            timeSlots = timeSlots.orEmpty().map {
                // A slot without an id gets -1. Its optional date is parsed in the same zone as
                // the quote dates.
                DeliveryPointTimeSlot(
                    it.id ?: -1, it.timeOfDay, it.lastOrderTime, it.startTime, it.endTime, it.dayOfWeeks.orEmpty(),
                    it.date?.let { date -> ISODateTimeFormat.dateTimeParser().withZone(DateTimeZone.forTimeZone(zone ?: TimeZone.getDefault())).parseDateTime(date) },
                    false, false
                )
            },
            autoCompletePoints = autoCompletePoints.orEmpty(),
        )

        /**
         * DELIVERY_RADIUS is the search radius that getNearestDeliveryLocations passes for every
         * nearest-delivery query.
         */
        companion object {
            /** Metres; the radius the checkout's reorder uses too. */
            const val DELIVERY_RADIUS = 50000
        }
    }

    /** The last location query and its answer; a request with the same arguments reuses it. */
    data class LocationCachedRequest(
        val locations: List<Location>?,
        val filter: Set<LocationFilter>?,
        val bounds: Pair<LatLng, LatLng>?,
        val customerPosition: LatLng?,
        val brand: SelectedBrand?,
    )
}
