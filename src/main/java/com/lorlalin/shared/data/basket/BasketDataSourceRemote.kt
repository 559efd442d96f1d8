/*
 * Sends basket orders to a restaurant API and turns the responses into TableOrder values. The
 * interface declares two placeOrder overloads and calcTotal, and its nested Impl carries out all
 * three through a RestaurantApi. Paying an existing check is keyed on ids already stored in the
 * TableOrder. Placing a new order looks up the current customer's id, picks one endpoint by order
 * type and builds that endpoint's request body from the same OrderRequest fields. calcTotal lets
 * the server price the basket, then builds the TableOrder itself from the request and the
 * response.
 */
package com.lorlalin.shared.data.basket

import app.api2.RestaurantApi
import app.model.TableOrderResponse
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.network.model.DiscountResponse
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.network.request.BeaconOrderRequest
import com.lorlalin.shared.data.network.request.CalcTotalRequest
import com.lorlalin.shared.data.network.request.CreateOrderRequest
import com.lorlalin.shared.data.network.request.CurbsideOrderRequest
import com.lorlalin.shared.data.network.request.DeliveryOrderRequest
import com.lorlalin.shared.data.network.request.GetMyCheckRequest
import com.lorlalin.shared.data.network.request.TimeslotRequest
import com.lorlalin.shared.data.ui.Pairing
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.data.ui.OrderRequest
import com.lorlalin.shared.util.format2
import com.lorlalin.shared.util.formatHourMinute
import com.lorlalin.shared.util.toSafeList
import converters.toCurbsideDataRequest
import converters.toMetaDataList
import mappers.toCharges
import com.lorlalin.shared.data.ui.CustomerSeating
import mappers.toTableCheck
import mappers.toTableOrder
import org.joda.time.format.ISODateTimeFormat

/**
 * Contract for remote basket calls. Every method suspends, so callers must run it inside a
 * coroutine.
 */
interface BasketDataSourceRemote {

    /**
     * Pays an order that already exists on the server, found through fields of the given
     * TableOrder, using the discounts and payment data in request.
     */
    suspend fun placeOrder(
        order: TableOrder,
        request: OrderRequest,
    ): TableOrder

    /**
     * Creates a new order at the restaurant with this id. The order type in request decides which
     * endpoint is called.
     */
    suspend fun placeOrder(
        restaurantId: Int,
        request: OrderRequest,
    ): TableOrder

    /**
     * Asks the server to price the request and returns a TableOrder built from the priced result.
     */
    suspend fun calcTotal(
        restaurantId: Int,
        request: CalcTotalRequest,
        applyDiscounts: Boolean
    ): TableOrder

    /**
     * Keeps no mutable state of its own. Each call reads the customer through customerRepo and
     * settings through appSettings at that moment.
     */
    class Impl(
        val tacitApi: RestaurantApi,
        val customerRepo: UserDataSource,
        val appSettings: AppSettings,
    ) : BasketDataSourceRemote {
        /**
         * Paying a check needs no customer id. The restaurant external id, check id and external
         * order id come from the order, and each falls back to an empty string when absent.
         * Loyalty accumulation is requested according to order.isDiscardable(appSettings).
         */
        override suspend fun placeOrder(order: TableOrder, request: OrderRequest): TableOrder {
            val result = tacitApi.payCheck(
                externalRestaurantId = order.restaurant?.externalId ?: "",
                checkId = order.posOrderId ?: "",
                paymentRequest = GetMyCheckRequest(
                    externalOrderId = (order.externalOrderId ?: ""),
                    performLoyaltyAccumulation = order.isDiscardable(appSettings),
                    discounts = request.discounts?.map {
                        // Copies each request discount field by field into a DiscountResponse.
                        // When request.discounts is null, the list sent is null rather than empty.
                        DiscountResponse(
                            id = it.id,
                            externalId = it.externalId,
                            type = it.type,
                            value = it.value,
                        )
                    },
                    paymentData = request.paymentData,
                    businessDate = order.effectiveDatetime?.format2("yyyy-MM-dd")
                        ?: "",
                )
            )

            // Takes the restaurant id for the result from the response, not from the order, and
            // falls back to -1 when the response has no restaurant.
            return result.toTableOrder(
                restaurantId = result.restaurant?.id ?: -1,
            )
        }

        override suspend fun placeOrder(restaurantId: Int, request: OrderRequest): TableOrder {
            // Fetches the customer id before the type switch, so if looking up the customer fails,
            // no order request is sent.
            val customerId = getCustomerId()
            // Treats a null order type as a take-out order. Every branch formats deliveryDateTime
            // the same way, the date as yyyy-MM-dd and the time through formatHourMinute, so a
            // null deliveryDateTime leaves both target fields null.
            val result: TableOrderResponse = when(request.orderType ?: OrderType.TakeOutOrder) {
                // Table orders and quick in-restaurant orders share the quick-order endpoint. This
                // is the only branch that sends the table reservation.
                OrderType.InRestaurantTableOrder, OrderType.InRestaurantQuickOrder -> {
                    val result = tacitApi.createQuickOrder(
                        restaurantId = restaurantId,
                        customerId = customerId,
                        order = CreateOrderRequest(
                            externalOrderId = request.externalOrderId,
                            orderItems = request.orderMenuItems,
                            discounts = request.discounts,
                            payment = request.paymentData,
                            targetDate = request.deliveryDateTime?.format2("yyyy-MM-dd"),
                            targetTime = request.deliveryDateTime?.formatHourMinute,
                            promoCode = request.promoCode,
                            notes = request.notes,
                            reservationID = request.reservationCode,
                            table = request.tableReservation,
                            curbsideData = request.curbsideData?.let { toCurbsideDataRequest(it) },
                        )
                    )
                    result
                }

                // Scan-and-pay sends the request's iBeacon info along with the usual order fields
                // and curbside data.
                OrderType.ScanAndPayOrder -> {
                    val result = tacitApi.scanAndPay(
                        restaurantId = restaurantId,
                        customerId = customerId,
                        data = BeaconOrderRequest(
                            externalOrderId = request.externalOrderId,
                            orderItems = request.orderMenuItems,
                            discounts = request.discounts,
                            payment = request.paymentData,
                            targetDate = request.deliveryDateTime?.format2("yyyy-MM-dd"),
                            targetTime = request.deliveryDateTime?.formatHourMinute,
                            promoCode = request.promoCode,
                            notes = request.notes,
                            reservationID = request.reservationCode,
                            curbsideData = request.curbsideData?.let { toCurbsideDataRequest(it) },
                            beacon = request.ibeaconInfo,
                        )
                    )
                    result
                }

                // If timeSlotId is null, requireNotNull throws IllegalArgumentException before any
                // network call. Otherwise the request carries the delivery point descriptor and
                // phone number, but no curbside data or table.
                OrderType.TimeSlotOrder -> {
                    val result = tacitApi.setOrderTimeslot(
                        restaurantId = restaurantId,
                        customerId = customerId,
                        timeslotRequest = TimeslotRequest(
                            timeSlotId = requireNotNull(request.timeSlotId) {
                                "deliveryPointTimeSlotId is required for time slot order"
                            },
                            deliveryPointDescriptor = request.deliveryPointDescriptor,
                            deliveryPhoneNumber = request.deliveryPhoneNumber,
                            externalOrderId = request.externalOrderId,
                            orderItems = request.orderMenuItems,
                            discounts = request.discounts,
                            payment = request.paymentData,
                            targetDate = request.deliveryDateTime?.format2("yyyy-MM-dd"),
                            targetTime = request.deliveryDateTime?.formatHourMinute,
                            promoCode = request.promoCode,
                            notes = request.notes,
                            reservationID = request.reservationCode,
                        )
                    )
                    result
                }

                // Delivery orders send the delivery phone number and an address id, but no
                // curbside data or table.
                OrderType.DeliveryOrder -> {
                    val result = tacitApi.createDeliveryOrder(
                        restaurantId = restaurantId,
                        customerId = customerId,
                        order = DeliveryOrderRequest(
                            externalOrderId = request.externalOrderId,
                            customerAddressId = request.numberOfPeople,
                            deliveryPhoneNumber = request.deliveryPhoneNumber,
                            orderItems = request.orderMenuItems,
                            discounts = request.discounts,
                            payment = request.paymentData,
                            targetDate = request.deliveryDateTime?.format2("yyyy-MM-dd"),
                            targetTime = request.deliveryDateTime?.formatHourMinute,
                            promoCode = request.promoCode,
                            notes = request.notes,
                            reservationID = request.reservationCode,
                        )
                    )
                    result
                }

                // Take-out is also the fallback for a null order type. It sends a
                // CurbsideOrderRequest, with curbside data when the request has any.
                OrderType.TakeOutOrder -> {
                    val result = tacitApi.createTakeoutOrder(
                        restaurantId = restaurantId,
                        customerId = customerId,
                        order = CurbsideOrderRequest(
                            externalOrderId = request.externalOrderId,
                            orderItems = request.orderMenuItems,
                            discounts = request.discounts,
                            payment = request.paymentData,
                            targetDate = request.deliveryDateTime?.format2("yyyy-MM-dd"),
                            targetTime = request.deliveryDateTime?.formatHourMinute,
                            promoCode = request.promoCode,
                            notes = request.notes,
                            reservationID = request.reservationCode,
                            curbsideData = request.curbsideData?.let { toCurbsideDataRequest(it) },
                        )
                    )
                    result
                }

                OrderType.SelfCheckoutOrder -> throw NotImplementedError("Not implemented")
            }

            // Unlike check payment, this path uses the caller's restaurantId for the returned
            // order.
            return result.toTableOrder(restaurantId)
        }

        override suspend fun calcTotal(restaurantId: Int, request: CalcTotalRequest, applyDiscounts: Boolean): TableOrder {
            val customerId = getCustomerId()
            // Forwards the request unchanged, with applyDiscounts passed as the
            // checkItemsAvailability argument.
            val result = tacitApi.calculateOrder(
                restaurantId = restaurantId,
                customerId = customerId,
                checkItemsAvailability = applyDiscounts,
                order = request,
            )

            // Builds the TableOrder here: ids and order type come from the request, and the priced
            // fields come from the response. All returned items go into a single CustomerSeating,
            // and a missing table check becomes an empty list through toSafeList.
            // OrderType.valueOf throws IllegalArgumentException when the order type string matches
            // no enum name. A blank earliestReadyTime becomes null instead of going to the Joda
            // ISO parser, which would throw on a blank string.
            return TableOrder(
                restaurantId = restaurantId,
                clientOrderId = request.clientOrderId,
                externalOrderId = request.externalOrderId,
                customerSeatings = listOf(CustomerSeating(orderMenuItems = result.orderItems)),
                tableChecks = result.tableCheck?.toTableCheck().toSafeList(),
                orderType = request.orderType?.let { OrderType.valueOf(it) },
                earliestReadyTime = result.earliestReadyTime?.takeIf { it.isNotBlank() }?.let { ISODateTimeFormat.dateTimeParser().parseDateTime(it) },
                processingMessage = result.processingMessage,
                targetTime = result.targetTime,
                pairings = result.pairings?.map { Pairing(it.menuItemId, it.menuItemGroupId) },
                metadata = result.metaData?.let { toMetaDataList(it) },
                maxLoyaltyPayment = result.maxLoyaltyPayment,
                charges = result.charges?.toCharges(),
            )
        }

        /**
         * Reads the customer anew on every call, so each request uses whichever customer
         * customerRepo returns at that moment.
         */
        suspend fun getCustomerId(): Int = customerRepo.getCustomer().id
    }
}
