package app.model

import com.lorlalin.shared.data.network.model.OrderType
import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Only id and itemCount are non-null. A charge may arrive without amount, label, type, flags or
 * order type.
 */
data class ChargeResponse(
    @JsonKey("Amount")
    val amount: Double?,
    @JsonKey("Quantity")
    val quantity: Double?,
    @JsonKey("ServiceCharge")
    val serviceCharge: Double?,
    @JsonKey("Id")
    val id: Int,
    @JsonKey("ItemCount")
    val itemCount: Int,
    @JsonKey("Label")
    val label: String?,
    @JsonKey("Type")
    val type: String?,
    @JsonKey("IsPercentage")
    val isPercentage: Boolean?,
    @JsonKey("ApplyAutomatically")
    val applyAutomatically: Boolean?,
    @JsonKey("OrderType")
    val orderType: OrderType?
)
