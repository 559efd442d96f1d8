package app.model

import com.lorlalin.shared.data.network.model.OrderHistoryResponseStatus
import com.lorlalin.shared.data.ui.DeliveryAddress
import com.lorlalin.shared.data.ui.GeneralizedOrderStatus
import com.lorlalin.shared.data.ui.OrderHistory
import com.lorlalin.shared.util.NumberFormatUtils
import com.lorlalin.shared.util.toEntity

/**
 * showOnlyFavorites comes from the caller, not the response, and is copied onto every mapped order
 * unchanged.
 */
fun OrderHistoryResponse.toUiOrder(
    showOnlyFavorites: Boolean
): OrderHistory {
    // Because this when is used as an expression over the enum, adding a constant to
    // OrderHistoryResponseStatus stops this from compiling until it is mapped here.
    val generalizedStatus = when (this.status) {
        // A missing status (null) is treated the same as UNDEFINED.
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

    // Nullable response fields become non-null defaults: a missing list becomes an empty list, a
    // missing flag becomes false and a missing label becomes "". restaurant, curbsideData and
    // deliveryAddress stay null when absent. In the address, phone, addressLine1 and label are
    // passed through as they are.
    return OrderHistory(
        id = this.id,
        posOrderId = this.posOrderId,
        posCheckId = this.posCheckId,
        restaurantId = this.restaurantId,
        orderType = this.orderType,
        status = this.orderStatus,
        generalizedStatus = generalizedStatus,
        effectiveDateTime = this.effectiveDatetime,
        pickupDatetime = this.pickupDatetime,
        orderTotalAmount = NumberFormatUtils.unboxOrZero(this.orderTotalAmount),
        orderTipsAmount = NumberFormatUtils.unboxOrZero(this.orderTipsAmount),
        courierTipsAmount = NumberFormatUtils.unboxOrZero(this.courierTipsAmount),
        tipsChargeAmount = NumberFormatUtils.unboxOrZero(this.tipsChargeAmount),
        orderPaidAmount = NumberFormatUtils.unboxOrZero(this.orderPaidAmount),
        orderItems = this.orderItems ?: emptyList(),
        location = this.restaurant?.toEntity(),
        metaData = this.metaData?.let { i7.a_2.S1(it) } ?: emptyList(),
        ongoingCurbside = this.ongoingCurbsideOrderFlag ?: false,
        vehicle = this.curbsideData?.let { kotlinx.coroutines.channels.a_2.U(it) },

        deliveryAddress = this.deliveryAddress?.let { addr ->
            DeliveryAddress(
                addressId = addr.id,
                addressDefault = addr.defaultAddressFlag ?: false,
                streetName = addr.streetName ?: "",
                suiteNumber = addr.suiteNumber ?: "",
                buzzCode = addr.buzzCode ?: "",
                postalCode = addr.postalCode ?: "",
                country = addr.country ?: "",
                province = addr.province ?: "",
                city = addr.city ?: "",
                latitude = NumberFormatUtils.unboxOrZero(addr.latitude),
                longitude = NumberFormatUtils.unboxOrZero(addr.longitude),
                deliveryAddressDefault = addr.defaultDeliveryAddressFlag ?: false,
                deliveryNote = addr.notes ?: "",
                phone = addr.phoneNum,
                addressLine1 = addr.addressLine1,
                label = addr.label
            )
        },

        tableRef = this.tableRef,

        rateFlag = this.rateApp ?: false,

        showOnlyFavorites = showOnlyFavorites,

        isFavorite = this.isFavorite ?: false,

        label = this.label ?: "",

        fireOnCheckInFlag = this.fireOnCheckInFlag ?: false
    )
}
