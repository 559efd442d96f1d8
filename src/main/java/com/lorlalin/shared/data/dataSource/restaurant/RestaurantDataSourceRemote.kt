/*
 * Declares the restaurant, menu, order and payment operations as suspend calls, and Impl carries
 * out each one by forwarding it to a single RestaurantApi. On the way, Impl reshapes arguments: it
 * joins sets into comma-separated strings, splits LatLng values into separate latitude and
 * longitude numbers, turns OrderType into a string or wraps values in request objects, and formats
 * dates. Results mostly pass through unchanged; getScannedItem copies a few fields into a
 * ScannedItem, and postFeedback drops the api result. Impl keeps no state beyond the api
 * reference, so the calls need no particular order.
 */
package com.lorlalin.shared.data.dataSource.restaurant

import app.api2.RestaurantApi
import app.model.CurbsideNotificationResponse
import app.model.DeliveryPoint2
import app.model.ItemAvailabilityCheckResponse
import app.model.LocationResponse
import app.model.MenuResponse
import app.model.ModifierGroup
import app.model.OrderItemAvailabilityResponse
import app.model.TableOrderResponse
import app.types2.UnitSingleton
import com.google.android.gms.maps.model.LatLng
import com.lorlalin.shared.data.network.LocationFilter
import com.lorlalin.shared.data.network.model.NutritionResponse
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.network.request.ClientAppTableCheckRequest
import com.lorlalin.shared.data.network.request.DeliveryAddressRequest
import com.lorlalin.shared.data.network.request.GetMyCheckRequest
import com.lorlalin.shared.data.network.request.ItemAvailabilityCheckRequest
import com.lorlalin.shared.data.network.request.OrderCheckInRequest
import com.lorlalin.shared.data.network.request.OrderItemsAvailabilityRequest
import com.lorlalin.shared.data.ui.PaymentData
import com.lorlalin.shared.data.ui.PaymentDataMapper
import com.lorlalin.shared.data.ui.ScannedItem
import com.lorlalin.shared.util.formatHourMinute
import org.joda.time.DateTime

interface RestaurantDataSourceRemote {

    /**
     * Each nullable argument is optional: a null value reaches the api as null rather than as an
     * empty value.
     */
    suspend fun getLocations(
        filters: Set<LocationFilter>?,
        bounds: Pair<LatLng, LatLng>?,
        currentLocation: LatLng?,
        restaurantIds: Set<Int>?,
        search: String
    ): List<LocationResponse>

    suspend fun searchRestaurants(search: DeliveryAddressRequest): List<LocationResponse>

    suspend fun getNutritionInfo(restaurantId: Int, itemId: Int): List<NutritionResponse>

    suspend fun getOrderMenu(restaurantId: Int, orderType: OrderType): List<ModifierGroup>

    suspend fun quoteOrder(
        restaurantId: Int,
        checkInTime: String,
        orderType: OrderType,
        items: List<OrderMenuItemResponse>
    ): List<OrderItemAvailabilityResponse>

    suspend fun placeOrder(
        restaurantId: Int,
        orderType: String,
        tableId: Int,
        items: List<OrderMenuItemResponse>
    ): TableOrderResponse

    suspend fun acceptOrder(restaurantId: Int, orderId: Int): TableOrderResponse

    suspend fun applyPromoCode(code: String): TableOrderResponse

    suspend fun scanItem(restaurantId: Int, orderId: Int, checkInCode: String): TableOrderResponse

    suspend fun cancelOrder(restaurantId: Int, orderId: Int): TableOrderResponse

    suspend fun reorder(restaurantId: Int, orderId: Int): TableOrderResponse

    suspend fun postFeedback(restaurantId: Int, orderId: Int, text: String): UnitSingleton

    suspend fun submitPayment(checkId: Int, restaurantId: Int, paymentMethodId: Int, paymentData: PaymentData): TableOrderResponse

    suspend fun getRestaurant(restaurantId: Int): LocationResponse

    suspend fun getDeliveryOptions(restaurantId: Int, orderType: OrderType): List<MenuResponse>

    suspend fun getAvailableRestaurants(
        restaurantId: Int,
        brandId: Int,
        reservationDate: DateTime?,
        partySize: Int
    ): List<LocationResponse>

    suspend fun getMenuSections(restaurantId: Int): List<DeliveryPoint2>

    suspend fun fetchRestaurantInfo(restaurantId: Int, orderId: Int): CurbsideNotificationResponse

    suspend fun getMenuItemsByIds(
        restaurantId: Int,
        requests: List<ItemAvailabilityCheckRequest>
    ): List<ItemAvailabilityCheckResponse>

    suspend fun getScannedItem(restaurantId: Int, scanCode: String): ScannedItem

    suspend fun updateAddress(checkId: String, paymentToken: String, request: GetMyCheckRequest): TableOrderResponse

    /**
     * Each method makes exactly one api call and adds no caching, retry or error handling, so any
     * exception from the api reaches the caller unchanged.
     */
    class Impl(private val api: RestaurantApi) : RestaurantDataSourceRemote {
        override suspend fun getLocations(
            filters: Set<LocationFilter>?,
            bounds: Pair<LatLng, LatLng>?,
            currentLocation: LatLng?,
            restaurantIds: Set<Int>?,
            search: String
        ): List<LocationResponse> {
            // Filters are joined by their name values: a set of two filters A and B becomes "A,B".
            // A null set stays null, but an empty set becomes "". With null bounds all four corner
            // coordinates are null; otherwise first and second supply the two corners in that
            // order. Restaurant ids {3, 7} become "3,7".
            return api.getLocations(
                filters?.joinToString(",") { it.name },
                bounds?.first?.latitude,
                bounds?.first?.longitude,
                bounds?.second?.latitude,
                bounds?.second?.longitude,
                currentLocation?.latitude,
                currentLocation?.longitude,
                restaurantIds?.joinToString(","),
                search,
            )
        }

        override suspend fun searchRestaurants(search: DeliveryAddressRequest): List<LocationResponse> {
            return api.getDeliveryLocations(search)
        }

        override suspend fun getNutritionInfo(restaurantId: Int, itemId: Int): List<NutritionResponse> {
            return api.getNutritionFacts(restaurantId, itemId)
        }

        override suspend fun getOrderMenu(
            restaurantId: Int,
            orderType: OrderType
        ): List<ModifierGroup> {
            // The order type travels as its toString() text, so the api sees whatever that method
            // returns.
            return api.getOptionGroups(restaurantId, orderType.toString())
        }

        override suspend fun quoteOrder(
            restaurantId: Int,
            checkInTime: String,
            orderType: OrderType,
            items: List<OrderMenuItemResponse>
        ): List<OrderItemAvailabilityResponse> {
            // Here the OrderType object itself goes into the request body, unlike getOrderMenu,
            // which sends it as text.
            val request = OrderItemsAvailabilityRequest(checkInTime, orderType, items)
            return api.getAvailability(restaurantId, request)
        }

        override suspend fun placeOrder(
            restaurantId: Int,
            orderType: String,
            tableId: Int,
            items: List<OrderMenuItemResponse>
        ): TableOrderResponse {
            // orderType is already a String here and is passed on as given.
            return api.updateItems(restaurantId, orderType, tableId, items)
        }

        override suspend fun acceptOrder(restaurantId: Int, orderId: Int): TableOrderResponse {
            // The third argument is always true for this call.
            return api.getOrder(restaurantId, orderId, true)
        }

        override suspend fun applyPromoCode(code: String): TableOrderResponse {
            // The request carries only the code; no restaurant or order id is sent with it.
            val request = ClientAppTableCheckRequest(code)
            return api.createCheck(request)
        }

        override suspend fun scanItem(
            restaurantId: Int,
            orderId: Int,
            checkInCode: String
        ): TableOrderResponse {
            val request = OrderCheckInRequest(checkInCode)
            return api.checkInOrder(restaurantId, orderId, request)
        }

        override suspend fun cancelOrder(restaurantId: Int, orderId: Int): TableOrderResponse {
            // The api method reached here is syncOrder; the api's cancelOrder is called from
            // reorder below.
            return api.syncOrder(restaurantId, orderId)
        }

        override suspend fun reorder(restaurantId: Int, orderId: Int): TableOrderResponse {
            return api.cancelOrder(restaurantId, orderId)
        }

        override suspend fun postFeedback(restaurantId: Int, orderId: Int, text: String): UnitSingleton {
            // Whatever the api returns is ignored, and UnitSingleton is returned once the call
            // completes; a thrown exception still propagates.
            api.deleteReservation(restaurantId, orderId, text)
            return UnitSingleton
        }

        override suspend fun submitPayment(checkId: Int, restaurantId: Int, paymentMethodId: Int, paymentData: PaymentData): TableOrderResponse {
            // The UI-level PaymentData is mapped to a request before sending; checkId is an Int
            // here, while updateAddress takes it as a String.
            val request = PaymentDataMapper.toPaymentRequest(paymentData)
            return api.payOrder(checkId, restaurantId, paymentMethodId, request)
        }

        override suspend fun getRestaurant(restaurantId: Int): LocationResponse {
            return api.getRestaurant(restaurantId)
        }

        override suspend fun getDeliveryOptions(
            restaurantId: Int,
            orderType: OrderType,
        ): List<MenuResponse> {
            // Ingredients are always asked for here.
            return api.getMenus(restaurantId, orderType.toString(), includeIngredients = true)
        }

        override suspend fun getAvailableRestaurants(
            restaurantId: Int,
            brandId: Int,
            reservationDate: DateTime?,
            partySize: Int
        ): List<LocationResponse> {
            // The api takes brandId first, then the formatted time, then restaurantId and
            // partySize, which differs from this method's own parameter order. A null
            // reservationDate is sent as null; otherwise only the text produced by
            // formatHourMinute is sent.
            return api.getDeliveryOptions(brandId, reservationDate?.formatHourMinute, restaurantId, partySize)
        }

        override suspend fun getMenuSections(restaurantId: Int): List<DeliveryPoint2> {
            return api.getDeliveryPoints(restaurantId)
        }

        override suspend fun fetchRestaurantInfo(restaurantId: Int, orderId: Int): CurbsideNotificationResponse {
            // The curbside notification response is returned as is.
            return api.sendCurbsideNotification(restaurantId, orderId)
        }

        override suspend fun getMenuItemsByIds(
            restaurantId: Int,
            requests: List<ItemAvailabilityCheckRequest>
        ): List<ItemAvailabilityCheckResponse> {
            // All requests go in one batched call, and the response list is returned without
            // reordering or filtering.
            return api.checkAvailability(restaurantId, requests)
        }

        override suspend fun getScannedItem(
            restaurantId: Int,
            scanCode: String
        ): ScannedItem {
            // Only id, name and price are copied into ScannedItem; any other fields of the scan
            // response are dropped.
            return api.getMenuItemByScanCode(restaurantId, scanCode).let { scanResponse ->
                ScannedItem(
                    id = scanResponse.id,
                    name = scanResponse.name,
                    price = scanResponse.price,
                )
            }
        }

        override suspend fun updateAddress(checkId: String, paymentToken: String, request: GetMyCheckRequest): TableOrderResponse {
            // checkId and paymentToken are passed separately from the request body, which is
            // forwarded unchanged.
            return api.payCheck(checkId, paymentToken, request)
        }
    }
}
