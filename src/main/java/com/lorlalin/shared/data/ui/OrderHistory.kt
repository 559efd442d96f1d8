/*
 * Holds one past order as the UI shows it: amounts, items, restaurant, delivery and curbside
 * state. Only take-out orders with the ongoing curbside flag set reach the pickup-day check, and
 * every other order gets false from it.
 */
package com.lorlalin.shared.data.ui

import com.lorlalin.shared.data.network.model.OrderStatus
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.util.convertToZone
import java.util.TimeZone
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.ISODateTimeFormat

/**
 * ongoingCurbsideOrderFlag is the only var, so both curbside checks can change their result after
 * construction while every other field stays fixed.
 */
data class OrderHistory(
    val id: Int,
    val posOrderId: String?,
    val posCheckId: String?,
    val restaurantId: Int,
    val orderType: OrderType?,
    val orderStatus: OrderStatus?,
    val status: GeneralizedOrderStatus,
    val effectiveDatetime: String?,
    val pickupDatetime: String?,
    val orderTotalAmount: Double,
    val orderTipsAmount: Double,
    val courierTipsAmount: Double,
    val tipsChargeAmount: Double?,
    val orderPaidAmount: Double,
    val orderItems: List<String>,
    val restaurant: Location?,
    val deliveryAddress: DeliveryAddress?,
    val metaData: List<MetaData>,
    var ongoingCurbsideOrderFlag: Boolean,
    val curbsideData: CurbsideData?,
    val tableRef: String?,
    val rateFlag: Boolean,
    val showOnlyFavoritesItem: Boolean,
    val isFavorite: Boolean = false,
    val label: String,
    val fireOnCheckInFlag: Boolean = false
) {
    /** "I'm here" is sent for take-out orders whose curbside pickup is ongoing (the history). */
    fun canNotifyCurbsideArrival(): Boolean = orderType == OrderType.TakeOutOrder && ongoingCurbsideOrderFlag

    /** The server's rateApp flag: a good rating goes to the store review (the history). */
    val shouldRateInStore: Boolean get() = rateFlag

    /**
     * Returns false once the midnight after the pickup has passed, and true before that or when
     * there is no pickup time. For example, a pickup at 18:00 gives true until the next 00:00 and
     * false after it.
     */
    fun isPickupDayOver(): Boolean =
        if (orderType == OrderType.TakeOutOrder && ongoingCurbsideOrderFlag) {
            val timeZone = restaurant?.getLocationTimeZone()
            val pickup = pickupDatetime?.let {
                // Parses an ISO-8601 date-time, offset included. A null or blank restaurant zone
                // id falls back to the device zone, and TimeZone.getTimeZone gives GMT for an
                // unknown id.
                ISODateTimeFormat.dateTimeParser().parseDateTime(it).convertToZone(
                    restaurant?.timeZone.let { zoneId ->
                        if (zoneId.isNullOrBlank()) TimeZone.getDefault() else TimeZone.getTimeZone(zoneId)
                    }
                )
            }
            // Now is taken in the zone from getLocationTimeZone, or in the device zone when that
            // is null.
            val today = DateTime(DateTimeZone.forTimeZone(timeZone ?: TimeZone.getDefault()))
            // Without a pickup time the day counts as over
            pickup?.plusDays(1)?.withTimeAtStartOfDay()?.isBefore(today) != true
        } else {
            false
        }
}
