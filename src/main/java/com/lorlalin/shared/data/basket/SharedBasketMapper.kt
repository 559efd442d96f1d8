/*
 * Maps a customer basket onto the two network requests. toOrderRequest converts every basket item
 * and copies the order parameters for a price calculation. toTableOrderRequest takes one of two
 * paths. For table-service orders it forwards the table order's own items. Otherwise it rebuilds
 * the item list from the basket, matching each basket item to table items by client item id and
 * taking their POS fields and discounts. The private applyDiscount helper drops an item-level
 * discount that the order-level discounts already carry.
 */
package com.lorlalin.shared.data.basket

import app.checkout.request.DiscountRequest
import com.lorlalin.shared.data.dataSource.order.OrderItem
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.network.request.BeaconRequest
import com.lorlalin.shared.data.network.request.CalcTotalRequest
import com.lorlalin.shared.data.network.request.GuestCustomerRequest
import com.lorlalin.shared.data.ui.OrderParams
import com.lorlalin.shared.data.ui.OrderRequest
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.data.ui.toPaymentRequest
import com.lorlalin.shared.util.format2
import com.lorlalin.shared.util.formatHourMinute
import mapper.isTableService
import mapper.toDiscountRequests
import mapper.toDiscountResponse
import app.model.deepCopyAll
import app.model.mergeQuantities

class SharedBasketMapper : BasketMapper {

    override fun toOrderRequest(
        basket: CustomerBasket<*>,
        orderParams: OrderParams,
    ): CalcTotalRequest {

        val orderId = orderParams.orderId
        val basketId = basket.basketId
        val note = basket.note
        val orderType = basket.orderType.toString()
        val orderTime = orderParams.targetTime
        // A null target time leaves both the date and the time unset.
        val deliveryDate = orderTime?.format2("yyyy-MM-dd")
        val deliveryTime = orderTime?.formatHourMinute
        val promoCode = orderParams.promoCode
        // A party size of -1 is treated as unset and becomes null.
        val numberOfPeople = if (basket.partySize == -1) null else basket.partySize
        val orderItems = basket.orderItems
        // Every basket element must be an OrderItem; any other element throws ClassCastException
        // here.
        val orderMenuItems = orderItems.map { (it as OrderItem).toOrderMenuItem(basket.orderType) }
        // The redeem flag is set after mapping, marking each item whose client id is listed in
        // redeemItemIds.
        orderMenuItems.forEach { it.redeemWithPoints = orderParams.redeemItemIds.contains(it.clientItemId) }
        val discounts = orderParams.discounts?.map { it.toDiscountResponse() }
        val payment = orderParams.paymentData?.toPaymentRequest()
        val guestRequest = orderParams.guestCustomer?.let {
            GuestCustomerRequest(
                externalId = it.externalId,
                firstName = it.firstName,
                lastName = it.lastName,
                phoneNumber = it.phoneNumber,
                email = it.email,
                rank = it.rank,
            )
        }
        // Null when the basket has no time slot data or that data has no time slot.
        val timeSlot = basket.timeSlotOrderData?.timeSlot?.id

        return CalcTotalRequest(
            orderId = orderId,
            clientOrderId = basketId,
            externalOrderId = note,
            orderType = orderType,
            targetTime = deliveryTime,
            targetDate = deliveryDate,
            deliveryAddressId = numberOfPeople,
            orderItems = orderMenuItems.toCollection(ArrayList()),
            discounts = discounts?.toCollection(ArrayList()),
            promoCode = promoCode,
            paymentData = payment,
            guestCustomer = guestRequest,
            deliveryPointTimeSlotId = timeSlot,
        )
    }

    override fun toTableOrderRequest(
        basket: CustomerBasket<*>,
        tableOrder: TableOrder,
        orderParams: OrderParams,
    ): OrderRequest {
        // Explicit discounts are used whenever they are non-null, even when empty. Only when they
        // are null does the first check's list apply, and then only entries whose isProcessed is
        // false or null are kept.
        val discounts = orderParams.discounts
            ?: tableOrder.firstCheck?.discounts?.filter { !(it.isProcessed == true) }

        val orderType = tableOrder.orderType
        val basketId = basket.basketId
        val externalOrderId = tableOrder.externalOrderId
        // The table's external order id, when present, replaces the basket note.
        val note = externalOrderId ?: basket.note
        val dateTime = orderParams.targetTime
        // Here partySize may be null; both null and -1 give no party size.
        val numberOfPeople =
            basket.partySize
                .takeIf { it != null && it != -1 }
        val phoneNumber = orderParams.deliveryPhoneNumber
        val discountRequests = discounts?.toDiscountRequests()

        val menuItems =
            if (orderType.isTableService()) {
                tableOrder.orderMenuItems
            } else {
                val orderMenuItems = ArrayList<OrderMenuItemResponse>()
                // Each basket item must match at least one table item by clientItemId. Otherwise
                // error throws IllegalStateException and no request is built.
                basket.orderItems.forEach { orderItem ->
                    val menuItem = (orderItem as OrderItem).toOrderMenuItem(basket.orderType)
                    val clientId = menuItem.clientItemId
                    val items = tableOrder.orderMenuItems.filter { it.clientItemId == clientId }
                    if (items.isEmpty()) {
                        error("Invalid basket item, please refresh your order")
                    }
                    // With one match, the mapped basket item keeps its own remaining fields but
                    // takes the name, POS item id, price level, mapping flag and price override
                    // from the table item.
                    if (items.size == 1) {
                        val item = items.first()
                        menuItem.applyDiscount(item, discountRequests)
                        menuItem.name = item.name
                        menuItem.redeemWithPoints = orderParams.redeemItemIds.contains(clientId)
                        menuItem.posItemId = item.posItemId
                        menuItem.posPriceLevel = item.posPriceLevel
                        menuItem.notMappedFlag = item.notMappedFlag
                        menuItem.priceOverridden = item.priceOverridden
                        orderMenuItems.add(menuItem)
                    } else {
                        // several table items share this client id: merge into the first, copy the rest
                        val basketItem = items.first()
                        menuItem.mergeQuantities(basketItem)
                        menuItem.applyDiscount(basketItem, discountRequests)
                        menuItem.redeemWithPoints = orderParams.redeemItemIds.contains(clientId)
                        menuItem.name = basketItem.name
                        menuItem.posItemId = basketItem.posItemId
                        menuItem.posPriceLevel = basketItem.posPriceLevel
                        menuItem.notMappedFlag = basketItem.notMappedFlag
                        menuItem.priceOverridden = basketItem.priceOverridden
                        orderMenuItems.add(menuItem)
                        // Example: basket item A matching table items A1, A2 and A3 yields A
                        // carrying A1's POS fields, followed by copies of A2 and A3 from
                        // deepCopyAll.
                        val unmatchedItems = items.drop(1).deepCopyAll()
                        orderMenuItems.addAll(unmatchedItems)
                    }
                }

                // Table items whose client id no basket item claimed are appended, so the request
                // still contains them. With table items A and B and a basket holding only A, the
                // output is A, then a copy of B.
                val newOrderItemIds = orderMenuItems.map { it.clientItemId }
                val notMatchedItems =
                    tableOrder.orderMenuItems.filterNot { newOrderItemIds.contains(it.clientItemId) }

                orderMenuItems.addAll(notMatchedItems.deepCopyAll())
                orderMenuItems
            }

        val payment = orderParams.paymentData?.toPaymentRequest()
        val promoCode = orderParams.promoCode
        val instructions = orderParams.notes
        val allDiscounts = discounts?.toDiscountRequests()
        val curbsideVehicle = basket.curbsideData

        // Both the slot id and the delivery point descriptor are null when the basket carries no
        // time slot data.
        val timeSlot = basket.timeSlotOrderData?.timeSlot?.id
        val deliveryPoint = basket.timeSlotOrderData?.deliveryPointDescriptor
        val reservationCode = orderParams.reservationCode
        // A table reference is sent only for InRestaurantQuickOrder; every other order type gets
        // null even when a reference is given.
        val tableReservation =
            if (orderParams.tableReference != null
                && orderType == OrderType.InRestaurantQuickOrder
            ) {
                orderParams.tableReference
            } else null

        // The beacon is built whenever one is present, but it reaches the request only for
        // ScanAndPayOrder, through ibeaconInfo below.
        val beacon = orderParams.beacon?.let {
            BeaconRequest(
                major = it.major,
                minor = it.minor,
                uuId = it.uuId,
            )
        }

        return OrderRequest(
            externalOrderId = note,
            orderType = orderType,
            deliveryDateTime = dateTime,
            numberOfPeople = numberOfPeople,
            deliveryPhoneNumber = phoneNumber,
            timeSlotId = timeSlot,
            deliveryPointDescriptor = deliveryPoint,
            orderMenuItems = menuItems,
            discounts = allDiscounts,
            paymentData = payment,
            curbsideData = curbsideVehicle,
            promoCode = promoCode,
            notes = instructions,
            reservationCode = reservationCode,
            tableReservation = tableReservation,
            ibeaconInfo = if (orderType == OrderType.ScanAndPayOrder) beacon else null,
        )
    }

    companion object {

        // Takes the table item's discount unless it is already among the requested discounts
        private fun OrderMenuItemResponse.applyDiscount(
            item: OrderMenuItemResponse,
            discounts: ArrayList<DiscountRequest>?,
        ) {
            // Matches by externalId, skipping requests whose externalId is null or blank, so blank
            // ids never count as a match.
            val exists = item.discount != null
                    && discounts?.any {
                (it.externalId.isNullOrBlank().not()
                        && it.externalId == item.discount?.externalId)
            } == true
            // A second route to a match compares the discount id directly.
            val exists2 = item.discount != null
                    && discounts?.any { it.id == item.discount?.id } == true

            // Example: a table item's discount whose externalId also appears among the requested
            // discounts is cleared, so it is carried only at order level; an unmatched discount is
            // copied onto the item.
            if (exists || exists2) {
                discount = null
            } else {
                discount = item.discount
            }
        }

    }
}
