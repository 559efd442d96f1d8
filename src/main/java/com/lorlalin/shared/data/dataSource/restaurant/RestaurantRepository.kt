package com.lorlalin.shared.data.dataSource.restaurant

import app.api2.Result2
import app.model.ItemAvailabilityCheckResponse
import com.google.android.gms.maps.model.LatLng
import com.lorlalin.shared.data.brands.SelectedBrand
import com.lorlalin.shared.data.network.LocationFilter
import com.lorlalin.shared.data.network.model.DiscountResponse
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.network.request.ItemAvailabilityCheckRequest
import com.lorlalin.shared.data.network.request.PaymentDataRequest
import com.lorlalin.shared.data.ui.CurbsideNotification
import com.lorlalin.shared.data.ui.DeliveryAddress
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.LocationDeliveryPoint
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

    suspend fun getLocationById(locationId: Int, forceRefresh: Boolean): Location

    suspend fun getLocation(locationId: Int): Location

    fun getLocations(filters: Set<LocationFilter>?, bounds: Pair<LatLng, LatLng>?, customerPosition: LatLng?, includeFields: String?): Flow<Result2<List<Location>>>

    fun getLocationsForBrand(brand: SelectedBrand, locationFilters: Set<LocationFilter>?, customerPosition: LatLng?): Flow<Result2<List<Location>>>

    fun getNearestDeliveryLocations(deliveryAddressId: Int, dateTime: DateTime?): Flow<Result2<List<Location>>>

    suspend fun retrieveNearestDeliveryLocations(addressId: Int, radius: Int, time: DateTime): List<Location>

    suspend fun searchDeliveryLocations(address: DeliveryAddress): List<Location>

    fun getDeliveryAddressFlow(): Flow<Result2<List<DeliveryAddress>>>

    suspend fun getDeliveryPoints(locationId: Int, timeZone: TimeZone?, forceRefresh: Boolean): List<LocationDeliveryPoint>

    /** Sets the favourite flag of the cached location. */
    fun setLocationFlagInCache(locationId: Int, isFavorite: Boolean)

    fun evictLocation(locationId: Int)

    fun clearCache()

    suspend fun provideMenuItemDetails(restaurantId: Int, orderType: OrderType, parentGroupId: Int?, itemId: Int): MenuItemDetail

    suspend fun getMenusByOrderType(restaurantId: Int, orderType: OrderType, groupIds: List<Int>): List<MenuItemGroup>

    suspend fun getPairingMenuItems(restaurantId: Int, orderType: OrderType, ids: List<Int>): List<MenuItem>

    suspend fun retrieveNutrition(restaurantId: Int, menuItemId: Int): List<Nutrition>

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

    /** The last location query and its answer; a request with the same arguments reuses it. */
    data class LocationCachedRequest(
        val locations: List<Location>?,
        val filter: Set<LocationFilter>?,
        val bounds: Pair<LatLng, LatLng>?,
        val customerPosition: LatLng?,
        val brand: SelectedBrand?,
    )
}
