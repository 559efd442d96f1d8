/*
 * Turns a network OrderHistoryResponse into the UI OrderHistory. OrderHistoryMapper.toOrderHistory
 * only forwards to the toUiOrder extension. That extension first maps the network status onto
 * GeneralizedOrderStatus, then builds the result field by field. Along the way it swaps null
 * flags, strings and lists for false, empty text or empty lists, and passes amounts and
 * coordinates through NumberFormatUtils.unboxOrZero.
 */
package app.model

import com.lorlalin.shared.data.network.model.OrderHistoryResponseStatus
import com.lorlalin.shared.data.ui.DeliveryAddress
import com.lorlalin.shared.data.ui.GeneralizedOrderStatus
import com.lorlalin.shared.data.ui.MetaData
import com.lorlalin.shared.data.ui.OrderHistory
import com.lorlalin.shared.util.NumberFormatUtils
import com.lorlalin.shared.util.toEntity
import mappers.toCurbsideData

/** The mapper as the data sources name it. */
object OrderHistoryMapper {
    /**
     * Gives the same result as calling toUiOrder directly; the flag is only copied into
     * showOnlyFavoritesItem and filters nothing here.
     */
    fun toOrderHistory(response: OrderHistoryResponse, showOnlyFavorites: Boolean) = response.toUiOrder(showOnlyFavorites)
}

/**
 * restaurant and curbsideData go through toEntity and toCurbsideData only when present and
 * otherwise stay null. posOrderId, posCheckId, both datetimes and tableRef are copied unchanged.
 */
fun OrderHistoryResponse.toUiOrder(
    showOnlyFavorites: Boolean
): OrderHistory {
    // A missing status and UNDEFINED both become GeneralizedOrderStatus.UNDEFINED, and every other
    // case maps to the one of the same name. With no else branch this when expression must cover
    // every case, so a new OrderHistoryResponseStatus value stops compilation until a branch is
    // added here.
    val generalizedStatus = when (this.status) {
        OrderHistoryResponseStatus.UNDEFINED, null -> GeneralizedOrderStatus.UNDEFINED
        OrderHistoryResponseStatus.OPEN -> GeneralizedOrderStatus.OPEN
        OrderHistoryResponseStatus.CANCELLED -> GeneralizedOrderStatus.CANCELLED
        OrderHistoryResponseStatus.COMPLETED -> GeneralizedOrderStatus.COMPLETED
        OrderHistoryResponseStatus.FAILED -> GeneralizedOrderStatus.FAILED
        OrderHistoryResponseStatus.PARTIALLY_REFUNDED -> GeneralizedOrderStatus.PARTIALLY_REFUNDED
        OrderHistoryResponseStatus.REFUNDED -> GeneralizedOrderStatus.REFUNDED
        OrderHistoryResponseStatus.PAYMENT_FAILED -> GeneralizedOrderStatus.PAYMENT_FAILED
        OrderHistoryResponseStatus.PREAUTHORIZED -> GeneralizedOrderStatus.PREAUTHORIZED
        OrderHistoryResponseStatus.ON_ROUTE -> GeneralizedOrderStatus.ON_ROUTE
    }

    // Metadata entries with a null key are dropped and a null value becomes empty text, so [("a",
    // null), (null, "b")] yields one MetaData("a", ""). In the address, phoneNum, addressLine1 and
    // label may stay null, while its other strings default to "" and its flags to false; rateApp
    // is renamed rateFlag.
    return OrderHistory(
        id = this.id,
        posOrderId = this.posOrderId,
        posCheckId = this.posCheckId,
        restaurantId = this.restaurantId,
        orderType = this.orderType,
        orderStatus = this.orderStatus,
        status = generalizedStatus,
        effectiveDatetime = this.effectiveDatetime,
        pickupDatetime = this.pickupDatetime,
        orderTotalAmount = NumberFormatUtils.unboxOrZero(this.orderTotalAmount),
        orderTipsAmount = NumberFormatUtils.unboxOrZero(this.orderTipsAmount),
        courierTipsAmount = NumberFormatUtils.unboxOrZero(this.courierTipsAmount),
        tipsChargeAmount = NumberFormatUtils.unboxOrZero(this.tipsChargeAmount),
        orderPaidAmount = NumberFormatUtils.unboxOrZero(this.orderPaidAmount),
        orderItems = this.orderItems ?: emptyList(),
        restaurant = this.restaurant?.toEntity(),
        metaData = this.metaData?.mapNotNull { m -> m.key?.let { MetaData(it, m.value.orEmpty()) } } ?: emptyList(),
        ongoingCurbsideOrderFlag = this.ongoingCurbsideOrderFlag ?: false,
        curbsideData = this.curbsideData?.toCurbsideData(),

        deliveryAddress = this.deliveryAddress?.let { addr ->
            DeliveryAddress(
                id = addr.id,
                defaultAddressFlag = addr.defaultAddressFlag ?: false,
                streetName = addr.streetName ?: "",
                suiteNumber = addr.suiteNumber ?: "",
                buzzCode = addr.buzzCode ?: "",
                postalCode = addr.postalCode ?: "",
                country = addr.country ?: "",
                province = addr.province ?: "",
                city = addr.city ?: "",
                latitude = NumberFormatUtils.unboxOrZero(addr.latitude),
                longitude = NumberFormatUtils.unboxOrZero(addr.longitude),
                defaultDeliveryAddressFlag = addr.defaultDeliveryAddressFlag ?: false,
                notes = addr.notes ?: "",
                phoneNumber = addr.phoneNum,
                addressLine1 = addr.addressLine1,
                label = addr.label
            )
        },

        tableRef = this.tableRef,

        rateFlag = this.rateApp ?: false,

        showOnlyFavoritesItem = showOnlyFavorites,

        isFavorite = this.isFavorite ?: false,

        label = this.label ?: "",

        fireOnCheckInFlag = this.fireOnCheckInFlag ?: false
    )
}
