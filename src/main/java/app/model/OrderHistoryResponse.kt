package app.model

import com.lorlalin.shared.data.network.model.MetaDataResponse
import com.lorlalin.shared.data.network.model.OrderHistoryResponseStatus
import com.lorlalin.shared.data.network.model.OrderStatus
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.network.request.CustomerDeliveryAddressResponse
import com.google.gson.annotations.SerializedName as b_2

/**
 * Only orderType and orderStatus have no default, so they are the only required constructor
 * arguments. Every other field may be left out and starts as null, or as 0 for id and
 * restaurantId. The JSON key strings must stay exactly as written, including the Cyrillic letter
 * in the tips charge key.
 */
data class OrderHistoryResponse(
    @b_2("Id") var id: Int = 0,
    @b_2("POSOrderId") var posOrderId: String? = null,
    @b_2("POSCheckId") var posCheckId: String? = null,
    @b_2("RestaurantId") var restaurantId: Int = 0,
    @b_2("OrderType") var orderType: OrderType,
    @b_2("OrderStatus") var orderStatus: OrderStatus,
    @b_2("Status") var status: OrderHistoryResponseStatus? = null,
    @b_2("EffectiveDatetime") var effectiveDatetime: String? = null,
    @b_2("PickupDatetime") var pickupDatetime: String? = null,
    @b_2("OrderTotalAmount") var orderTotalAmount: Double? = null,
    @b_2("OrderTipsAmount") var orderTipsAmount: Double? = null,
    @b_2("CourierTipsAmount") var courierTipsAmount: Double? = null,
    // the key is spelled with a Cyrillic capital letter Es
    @b_2("Tips\u0421hargeAmount") var tipsChargeAmount: Double? = null,
    @b_2("OrderPaidAmount") var orderPaidAmount: Double? = null,
    @b_2("OrderItems") var orderItems: List<String>? = null,
    @b_2("Restaurant") var restaurant: LocationResponse? = null,
    @b_2("CustomerDeliveryAddress") var deliveryAddress: CustomerDeliveryAddressResponse? = null,
    @b_2("Metadata") var metaData: List<MetaDataResponse>? = null,
    @b_2("OngoingCurbsideOrderFlag") var ongoingCurbsideOrderFlag: Boolean? = null,
    @b_2("CurbsideData") var curbsideData: VehicleResponse? = null,
    @b_2("TableRef") var tableRef: String? = null,
    @b_2("RateApp") var rateApp: Boolean? = null,
    @b_2("FireOnCheckInFlag") var fireOnCheckInFlag: Boolean? = null,
    @b_2("IsFavorite") var isFavorite: Boolean? = null,
    @b_2("Label") var label: String? = null,
)
