package com.lorlalin.shared.data.basket

import app.api2.RestaurantApi
import app.model.TableOrderResponse
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.dataSource.user.UserDataSource2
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
import kotlinx.coroutines.channels.T
import kotlinx.coroutines.channels.Z
import mappers.toTableCheck
import mappers.toTableOrder
import org.joda.time.format.ISODateTimeFormat as g_2

/**
 * Sends basket orders and total calculations to the restaurant API and maps the responses back to
 * TableOrder.
 */
interface BasketDataSourceRemote {

    suspend fun placeOrder(
        order: TableOrder,
        request: OrderRequest,
    ): TableOrder

    suspend fun placeOrder(
        restaurantId: Int,
        request: OrderRequest,
    ): TableOrder

    suspend fun calcTotal(
        restaurantId: Int,
        request: CalcTotalRequest,
        applyDiscounts: Boolean
    ): TableOrder

    /**
     * Each call uses the current customer from customerRepo, and appSettings decides whether a
     * paid check waits for the printer.
     */
    class Impl(
        val tacitApi: RestaurantApi,
        val customerRepo: UserDataSource2,
        val appSettings: AppSettings,
    ) : BasketDataSourceRemote {
        /**
         * Pays an existing check. Absent location, table or check ids are sent as empty strings,
         * not omitted.
         */
        override suspend fun placeOrder(order: TableOrder, request: OrderRequest): TableOrder {
            val result = tacitApi.payCheck(
                restaurantExtId = order.location?.externalId ?: "",
                tableNumber = order.posOrderId ?: "",
                request = GetMyCheckRequest(
                    check = (order.externalOrderId ?: ""),
                    waitForPrinter = order.canDiscardOrder(appSettings),
                    discounts = request.discounts?.map {
                        DiscountResponse(
                            id = it.id,
                            externalId = it.externalId,
                            discountType = it.type,
                            percent = it.value,
                        )
                    },
                    paymentData = request.payment,
                    earliestReadyTime = order.effectiveTime?.format2("yyyy-MM-dd")
                        ?: "",
                )
            )

            // The restaurant id comes from the response, not the given order, and is -1 when the
            // response has none.
            return result.toTableOrder(
                restaurantId = result.restaurant?.id ?: -1,
            )
        }

        /**
         * Every branch takes the ready date ("yyyy-MM-dd") and target time from request.dateTime.
         * The reference is sent as the coupon and the note as the tip.
         */
        override suspend fun placeOrder(restaurantId: Int, request: OrderRequest): TableOrder {
            // The customer is fetched before the order type is examined, so a failing lookup stops
            // every order type.
            val customerId = getCustomerId()
            // A null order type is placed as a take-out order.
            val result: TableOrderResponse = when(request.orderType ?: OrderType.TakeOutOrder) {
                // Only this branch sends the order extra.
                OrderType.InRestaurantTableOrder -> {
                    val result = tacitApi.createQuickOrder(
                        restaurantId = restaurantId,
                        customerId = customerId,
                        request = CreateOrderRequest(
                            clientOrderId = request.clientOrderId,
                            menuItems = request.menuItems,
                            discounts = request.discounts,
                            paymentData = request.payment,
                            earliestReadyTime = request.dateTime?.format2("yyyy-MM-dd"),
                            targetTime = request.dateTime?.formatHourMinute(),
                            coupon = request.reference,
                            tip = request.note,
                            tag = request.tag,
                            orderExtra = request.extra,
                            curbsideData = request.curbsideData?.let { toCurbsideDataRequest(it) },
                        )
                    )
                    result
                }

                // Unlike the other branches, the beacon is passed along with the order.
                OrderType.ScanAndPayOrder -> {
                    val result = tacitApi.scanAndPay(
                        restaurantId = restaurantId,
                        customerId = customerId,
                        request = BeaconOrderRequest(
                            clientOrderId = request.clientOrderId,
                            menuItems = request.menuItems,
                            discounts = request.discounts,
                            paymentData = request.payment,
                            earliestReadyTime = request.dateTime?.format2("yyyy-MM-dd"),
                            targetTime = request.dateTime?.formatHourMinute(),
                            coupon = request.reference,
                            tip = request.note,
                            tag = request.tag,
                            curbsideData = request.curbsideData?.let { toCurbsideDataRequest(it) },
                            beacon = request.beacon,
                        )
                    )
                    result
                }

                OrderType.TimeSlotOrder -> {
                    val result = tacitApi.setOrderTimeslot(
                        restaurantId = restaurantId,
                        customerId = customerId,
                        request = TimeslotRequest(
                            deliveryPointTimeSlotId = requireNotNull(request.deliveryPointTimeSlotId) {
                                "deliveryPointTimeSlotId is required for time slot order"
                            }.toInt(),
                            timeslotName = request.timeslotName,
                            instructions = request.instructions,
                            clientOrderId = request.clientOrderId,
                            menuItems = request.menuItems,
                            discounts = request.discounts,
                            paymentData = request.payment,
                            earliestReadyTime = request.dateTime?.format2("yyyy-MM-dd"),
                            targetTime = request.dateTime?.formatHourMinute(),
                            coupon = request.reference,
                            tip = request.note,
                            tag = request.tag,
                        )
                    )
                    result
                }

                // Only delivery orders carry an address id, and curbside data is not sent here or
                // for time-slot orders.
                OrderType.DeliveryOrder -> {
                    val result = tacitApi.createDeliveryOrder(
                        restaurantId = restaurantId,
                        customerId = customerId,
                        request = DeliveryOrderRequest(
                            clientOrderId = request.clientOrderId,
                            addressId = request.addressId,
                            instructions = request.instructions,
                            menuItems = request.menuItems,
                            discounts = request.discounts,
                            paymentData = request.payment,
                            earliestReadyTime = request.dateTime?.format2("yyyy-MM-dd"),
                            targetTime = request.dateTime?.formatHourMinute(),
                            coupon = request.reference,
                            tip = request.note,
                            tag = request.tag,
                        )
                    )
                    result
                }

                OrderType.TakeOutOrder -> {
                    val result = tacitApi.createTakeoutOrder(
                        restaurantId = restaurantId,
                        customerId = customerId,
                        request = CurbsideOrderRequest(
                            clientOrderId = request.clientOrderId,
                            menuItems = request.menuItems,
                            discounts = request.discounts,
                            paymentData = request.payment,
                            earliestReadyTime = request.dateTime?.format2("yyyy-MM-dd"),
                            targetTime = request.dateTime?.formatHourMinute(),
                            coupon = request.reference,
                            tip = request.note,
                            tag = request.tag,
                            curbsideData = request.curbsideData?.let { toCurbsideDataRequest(it) },
                        )
                    )
                    result
                }

                OrderType.InRestaurantQuickOrder -> throw NotImplementedError("Not implemented")
                OrderType.SelfCheckoutOrder -> throw NotImplementedError("Not implemented")
            }

            // The result is tagged with the caller's restaurant id, not one read from the
            // response.
            return result.toTableOrder(restaurantId)
        }

        /**
         * The request is priced for the current customer, and applyDiscounts is passed through to
         * the calculation unchanged.
         */
        override suspend fun calcTotal(restaurantId: Int, request: CalcTotalRequest, applyDiscounts: Boolean): TableOrder {
            val customerId = getCustomerId()
            val result = tacitApi.calculateOrder(
                restaurantId = restaurantId,
                customerId = customerId,
                applyDiscounts = applyDiscounts,
                request = request,
            )

            // The ids come from the request, and everything else comes from the calculation
            // result.
            return TableOrder(
                restaurantId = restaurantId,
                clientOrderId = request.clientOrderId,
                externalOrderId = request.externalOrderId,
                toOrderDetails = result.toOrderDetails.Z().toSafeList(),
                tableCheck = result.tableCheck?.toTableCheck().toSafeList(),
                orderType = request.orderType?.let { OrderType.valueOf(it) },
                earliestReadyTime = result.earliestReadyTime?.takeIf { it.isNotBlank() }?.let { g_2.dateTimeParser().parseDateTime(it) },
                processingMessage = result.processingMessage,
                targetTime = result.targetTime,
                pairings = result.pairings?.map { Pairing(it.m, it.mig) },
                metaData = result.metaData?.let { toMetaDataList(it) },
                maxLoyaltyPayment = result.maxLoyaltyPayment,
                charges = result.charges?.T(),
            )
        }

        /**
         * This is looked up on every call, so each order or total makes a customer request first,
         * and its failure propagates.
         */
        suspend fun getCustomerId(): Int = customerRepo.getCustomer().id
    }
}
