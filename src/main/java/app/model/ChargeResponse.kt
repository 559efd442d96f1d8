/*
 * Holds one charge entry that Gson reads from JSON by the key named in each annotation.
 */
package app.model

import com.lorlalin.shared.data.network.model.OrderType
import com.google.gson.annotations.SerializedName

/**
 * Most fields are nullable, so absent keys read as null; id and itemCount are plain Int, so absent
 * keys give 0 instead.
 */
data class ChargeResponse(
    @SerializedName("Amount")
    val amount: Double?,
    @SerializedName("Quantity")
    val quantity: Double?,
    @SerializedName("ServiceCharge")
    val serviceCharge: Double?,
    @SerializedName("Id")
    val id: Int,
    @SerializedName("ItemCount")
    val itemCount: Int,
    @SerializedName("Label")
    val label: String?,
    @SerializedName("Type")
    val type: String?,
    @SerializedName("IsPercentage")
    val isPercentage: Boolean?,
    @SerializedName("ApplyAutomatically")
    val applyAutomatically: Boolean?,
    @SerializedName("OrderType")
    val orderType: OrderType?
)
