/*
 * Gson model of one promotional discount that maps capitalised JSON keys to mutable properties
 * through SerializedName.
 */
package app.promo

import com.google.gson.annotations.SerializedName
import com.lorlalin.shared.data.network.model.DiscountType
import com.lorlalin.shared.data.network.model.OrderType

/**
 * Gson fills these fields reflectively and bypasses Kotlin's null checks, so a key absent from the
 * JSON leaves its field null or zero.
 */
data class PromoOfferDiscount(
    @SerializedName("Id")
    var id: Int,
    @SerializedName("Name")
    var name: String,
    @SerializedName("Description")
    var description: String,
    @SerializedName("Selectable")
    var selectable: Boolean,
    @SerializedName("Type")
    var type: DiscountType,
    @SerializedName("Value")
    var value: Double,
    @SerializedName("ValueIsAmount")
    var valueIsAmount: Boolean,
    @SerializedName("Legal")
    var legal: String,
    @SerializedName("MinOrderAmount")
    var minOrderAmount: Double,
    @SerializedName("OrderType")
    var orderType: OrderType,
    @SerializedName("DiscountItems")
    var discountItems: List<Any>
)
