/*
 * Converts the order-history store's view state into the screen's StateModel, turning each order
 * into a display row. Each row gets a localized type label, a title, a zone-adjusted date, a total
 * price, a status badge and the action button shown beneath it. Text comes from Android resources,
 * either the injected ones or those held by the OrderStatusFormatter. The formatter's price
 * formatter and status mapper must be non-null whenever there are orders, or the !! calls throw.
 * ISO timestamps are parsed with Joda-Time and shifted into the restaurant's zone, falling back to
 * the device zone.
 */
package com.lorlalin.shared.features.history.contracts

import android.content.res.Resources
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.OrderStatus
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.GeneralizedOrderStatus
import com.lorlalin.shared.features.history.contracts.OrderHistoryMviView.OrderHistoryUi
import com.lorlalin.shared.features.history.contracts.OrderHistoryMviView.OrderHistoryUi.ActionButtonType
import com.lorlalin.shared.features.history.contracts.OrderHistoryMviView.OrderHistoryUi.DisplayStatus
import com.lorlalin.shared.features.history.contracts.OrderHistoryMviView.RateUi
import com.lorlalin.shared.features.history.contracts.OrderHistoryMviView.StateModel
import com.lorlalin.shared.util.convertToZone
import com.lorlalin.shared.util.formatDate
import java.util.TimeZone
import kotlin.jvm.internal.Lambda
import app.orders2.OrderStatusFormatter
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.ISODateTimeFormat

/**
 * Each invoke builds a fresh StateModel from its argument alone.
 */
internal class StateToUiModelLambda(
    private val observerFactory: ObserverFactory,
    private val resources: Resources,
    private val mapper: OrderStatusFormatter
) : Lambda<StateModel>(1), (OrderHistoryContract.OrderHistoryViewState) -> StateModel {

    /**
     * Top-level flags are copied one to one, and a null order list becomes an empty list.
     */
    override fun invoke(p1: OrderHistoryContract.OrderHistoryViewState): StateModel {
        return StateModel(
            uuid = p1.uuid,
            isLoading = p1.isLoading,
            // The rating block is hidden while the skeleton is shown
            rateState = if (p1.isShowingSkeleton) null else p1.rate.run {
                // The title, hint and submit button resource ids are resolved to text here, so the
                // UI model carries strings rather than ids.
                RateUi(
                    showRate = show,
                    model = details.run {
                        RateUi.RateDetailsUi(
                            title = resources.getString(title),
                            hint = resources.getString(hint),
                            btnSubmitText = resources.getString(btnSubmitText),
                            isExpanded = isExpanded,
                            rating = rating,
                            userInput = userInput,
                            collectRateMsgExternally = collectRateMsgExternally,
                        )
                    },
                )
            },
            orders = p1.orders
                ?.map { order ->
                    val orderType = order.orderType
                    // The restaurant may be null; every use below guards for it, and time zones
                    // then fall back to the device zone.
                    val location = order.restaurant
                    // The order date parses effectiveDatetime as ISO, shifts it into the
                    // restaurant zone and formats it with the localized pattern, giving empty text
                    // when it is missing. The total adds order amount, order tips and courier tips
                    // before currency formatting, e.g. 10 + 1.5 + 2 = 13.5.
                    OrderHistoryUi(
                        id = order.id,
                        restaurantId = order.restaurantId,
                        restaurantName = location?.name,
                        titleOrderType = when (orderType) {
                            // An order with no type gets an empty label, while the row's orderType
                            // below defaults to TakeOutOrder.
                            null -> ""
                            OrderType.DeliveryOrder ->
                                mapper.resources.getString(R.string.mgn_history_order_type_lable_delivery)
                            // Time-slot orders share the delivery label.
                            OrderType.TimeSlotOrder ->
                                mapper.resources.getString(R.string.mgn_history_order_type_lable_delivery)
                            // Take-out orders with curbside data are labelled curbside; all others
                            // are labelled pickup.
                            OrderType.TakeOutOrder -> mapper.resources.getString(
                                if (orderType === OrderType.TakeOutOrder && order.curbsideData != null) {
                                    R.string.mgn_history_order_type_label_curbside
                                } else {
                                    R.string.mgn_history_order_type_label_pickup
                                }
                            )
                            OrderType.ScanAndPayOrder ->
                                mapper.resources.getString(R.string.mgn_dine_in_scan_and_earn_scene_title)
                            OrderType.InRestaurantQuickOrder -> mapper.resources.getString(R.string.mgn_order_type_quick)
                            // The localized template receives the table reference as its only
                            // argument.
                            OrderType.InRestaurantTableOrder -> String.format(
                                mapper.resources.getString(R.string.mgn_order_history_dine_in_order_type_label),
                                order.tableRef
                            )
                            OrderType.SelfCheckoutOrder ->
                                mapper.resources.getString(R.string.mgn_history_order_type_lable_grab_and_go)
                        },
                        title = if (orderType === OrderType.DeliveryOrder) {
                            // Delivery rows show the delivery street, else the restaurant name,
                            // else empty text.
                            order.deliveryAddress?.streetName ?: if (location == null) "" else location.name
                        } else {
                            // Other rows show the restaurant name, else its country code, else
                            // empty text.
                            location?.name ?: location?.address?.countryCode ?: ""
                        },
                        titleOrderDate = order.effectiveDatetime
                            ?.let { convertToZone(zoneOf(location?.timeZone), ISODateTimeFormat.dateTimeParser().parseDateTime(it)) }
                            ?.let { formatDate(it, mapper.resources.getString(R.string.mgn_order_history_date_format)) }
                            .orEmpty(),
                        titleTotalPrice = mapper.priceFormatter!!.formatNumberInCurrency(
                            (order.orderTotalAmount + order.orderTipsAmount + order.courierTipsAmount),
                            null
                        ),
                        orderItems = order.orderItems,
                        isCancelable = run {
                            // Reads the first metadata entry whose key starts with OrderStatus; an
                            // order with no type or no metadata is never cancelable.
                            val orderStatusValue = if (orderType != null && order.metaData.isNotEmpty()) {
                                order.metaData.firstOrNull { it.key.startsWith("OrderStatus") }?.value
                            } else {
                                null
                            }
                            // Only a value beginning with OrderPlaced makes the order cancelable;
                            // any other value or a missing entry gives false.
                            orderStatusValue != null && orderStatusValue.startsWith("OrderPlaced")
                        },
                        wasCancelledByUser = order.orderStatus === OrderStatus.CUSTOMER_CANCELED,
                        isOrderPass = run {
                            // Now is taken in the location's zone, or the device zone when there
                            // is no restaurant.
                            val tz = location?.getLocationTimeZone() ?: TimeZone.getDefault()
                            val currentDate = DateTime(DateTimeZone.forTimeZone(tz))
                            val dt = order.pickupDatetime
                                ?.let { convertToZone(zoneOf(location?.timeZone), ISODateTimeFormat.dateTimeParser().parseDateTime(it)) }
                            // An order is past once 30 minutes after pickup have gone by, and one
                            // with no pickup time counts as past through the != false check. E.g.
                            // with pickup at 12:00, now 12:31 gives true and now 12:20 gives
                            // false.
                            dt?.plusMinutes(30)?.isBefore(currentDate) != false
                        },
                        orderDisplayStatus = run {
                            // The icon comes from the status mapper for the generalized status,
                            // even when the label below is overridden.
                            val statusRes = mapper.statusMapper!!.mapToTitleRes(order.status)
                            // Orders awaiting confirmation are labelled ongoing, whatever their
                            // generalized status.
                            val labelRes: Int? = if (order.orderStatus === OrderStatus.CONFIRMATION_REQUIRED) {
                                R.string.mgn_history_order_status_label_ongoing
                            } else {
                                when (order.status) {
                                    GeneralizedOrderStatus.OPEN -> R.string.mgn_history_order_status_label_open
                                    GeneralizedOrderStatus.COMPLETED -> R.string.mgn_history_order_status_label_complete
                                    GeneralizedOrderStatus.CANCELLED -> R.string.mgn_history_order_status_label_cancelled
                                    GeneralizedOrderStatus.FAILED -> R.string.mgn_history_order_status_label_failed
                                    GeneralizedOrderStatus.PARTIALLY_REFUNDED ->
                                        R.string.mgn_history_order_status_label_partially_refund
                                    GeneralizedOrderStatus.REFUNDED -> R.string.mgn_history_order_status_label_refunded
                                    GeneralizedOrderStatus.PAYMENT_FAILED ->
                                        R.string.mgn_history_order_status_label_payment_failed
                                    GeneralizedOrderStatus.PREAUTHORIZED ->
                                        R.string.mgn_history_order_status_label_preauthorized
                                    // On-route orders share the ongoing label.
                                    GeneralizedOrderStatus.ON_ROUTE -> R.string.mgn_history_order_status_label_ongoing
                                    // UNDEFINED has no label, which leads to NoStatus below.
                                    GeneralizedOrderStatus.UNDEFINED -> null
                                }
                            }
                            // Without a label, no icon is shown either, even though statusRes was
                            // already computed.
                            if (labelRes == null) {
                                DisplayStatus.NoStatus
                            } else {
                                DisplayStatus.WithIcon(statusRes, mapper.resources.getString(labelRes))
                            }
                        },
                        bottomActionButton = when {
                            // The first matching rule wins, so favorites-only rows always get the
                            // details button ahead of every other case.
                            order.showOnlyFavoritesItem -> ActionButtonType.DETAILS
                            // When isPickupDayOver returns true, the row offers I_AM_HERE.
                            order.isPickupDayOver() -> ActionButtonType.I_AM_HERE
                            // Check-in needs a take-out order that still requires confirmation,
                            // has its check-in flag set, and passes the time test below.
                            orderType === OrderType.TakeOutOrder
                                && order.orderStatus === OrderStatus.CONFIRMATION_REQUIRED
                                && run {
                                    val restaurantZone = location?.getLocationTimeZone()
                                    val pickupDate = order.pickupDatetime
                                        ?.let { convertToZone(zoneOf(location?.timeZone), ISODateTimeFormat.dateTimeParser().parseDateTime(it)) }
                                    val currentDate = DateTime(
                                        DateTimeZone.forTimeZone(restaurantZone ?: TimeZone.getDefault())
                                    )
                                    // Check-in stays open until the start of the day after pickup.
                                    // E.g. pickup Monday 18:00 gives Tuesday 00:00, and check-in
                                    // lasts while now is not past that instant. With no pickup
                                    // time, only the flag decides.
                                    val checkInStart = pickupDate?.plusDays(1)?.withTimeAtStartOfDay()
                                    (checkInStart == null || !checkInStart.isBefore(currentDate)) && order.fireOnCheckInFlag
                                }
                            -> ActionButtonType.CHECK_IN
                            // Self-checkout orders whose payment failed offer pay now; all other
                            // orders fall to reorder. Reorder is disabled separately for
                            // scan-and-pay, table and self-checkout orders.
                            order.status === GeneralizedOrderStatus.PAYMENT_FAILED
                                && orderType === OrderType.SelfCheckoutOrder
                            -> ActionButtonType.PAY_NOW
                            else -> ActionButtonType.REORDER
                        },
                        orderType = orderType ?: OrderType.TakeOutOrder,
                        isReorderEnabled = orderType !== OrderType.ScanAndPayOrder &&
                            orderType !== OrderType.InRestaurantTableOrder &&
                            orderType !== OrderType.SelfCheckoutOrder,
                        tableNumber = order.tableRef,
                        orderName = order.label,
                        isFavoriteOrder = order.isFavorite
                    )
                }
                .orEmpty(),
            isOrdersLoadingFailed = p1.isLoadingFailed,
            showOnlyFavorites = p1.showOnlyFavorites,
            isGuest = p1.customer.isGuest,
            isShowingSkeleton = p1.isShowingSkeleton,
            showFavoritesIcon = p1.showFavoritesIcon,
            isDeliveryEnabled = p1.isDeliveryEnabled
        )
    }

    // Falls back to the device zone when the id is missing or blank
    private fun zoneOf(timeZoneId: String?): TimeZone =
        if (timeZoneId == null || timeZoneId.isBlank()) TimeZone.getDefault() else TimeZone.getTimeZone(timeZoneId)
}
