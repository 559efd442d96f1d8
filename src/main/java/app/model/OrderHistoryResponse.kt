/*
 * Gson model of one order-history entry as the server sends it, keyed by the PascalCase names in
 * the SerializedName annotations. Nearly every field is nullable with a null default, and
 * toUiOrder in OrderHistoryMapper reads each one and supplies the fallbacks the UI model needs.
 */
package app.model

import com.lorlalin.shared.data.network.model.MetaDataResponse
import com.lorlalin.shared.data.network.model.OrderHistoryResponseStatus
import com.lorlalin.shared.data.network.model.OrderStatus
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.network.request.CustomerDeliveryAddressResponse
import com.google.gson.annotations.SerializedName

/**
 * orderType and orderStatus are the only properties without a default, so building this class in
 * code requires both, and they reach OrderHistory unchanged. id and restaurantId default to 0
 * rather than null, and orderItems is a plain list of strings that the mapper passes on or
 * replaces with an empty list.
 */
data class OrderHistoryResponse(
    @SerializedName("Id") var id: Int = 0,
    @SerializedName("POSOrderId") var posOrderId: String? = null,
    @SerializedName("POSCheckId") var posCheckId: String? = null,
    @SerializedName("RestaurantId") var restaurantId: Int = 0,
    @SerializedName("OrderType") var orderType: OrderType,
    @SerializedName("OrderStatus") var orderStatus: OrderStatus,
    @SerializedName("Status") var status: OrderHistoryResponseStatus? = null,
    @SerializedName("EffectiveDatetime") var effectiveDatetime: String? = null,
    @SerializedName("PickupDatetime") var pickupDatetime: String? = null,
    @SerializedName("OrderTotalAmount") var orderTotalAmount: Double? = null,
    @SerializedName("OrderTipsAmount") var orderTipsAmount: Double? = null,
    @SerializedName("CourierTipsAmount") var courierTipsAmount: Double? = null,
    // the key is spelled with a Cyrillic capital letter Es
    @SerializedName("Tips\u0421hargeAmount") var tipsChargeAmount: Double? = null,
    @SerializedName("OrderPaidAmount") var orderPaidAmount: Double? = null,
    @SerializedName("OrderItems") var orderItems: List<String>? = null,
    @SerializedName("Restaurant") var restaurant: LocationResponse? = null,
    @SerializedName("CustomerDeliveryAddress") var deliveryAddress: CustomerDeliveryAddressResponse? = null,
    @SerializedName("Metadata") var metaData: List<MetaDataResponse>? = null,
    @SerializedName("OngoingCurbsideOrderFlag") var ongoingCurbsideOrderFlag: Boolean? = null,
    @SerializedName("CurbsideData") var curbsideData: VehicleResponse? = null,
    @SerializedName("TableRef") var tableRef: String? = null,
    @SerializedName("RateApp") var rateApp: Boolean? = null,
    @SerializedName("FireOnCheckInFlag") var fireOnCheckInFlag: Boolean? = null,
    @SerializedName("IsFavorite") var isFavorite: Boolean? = null,
    @SerializedName("Label") var label: String? = null,
)
