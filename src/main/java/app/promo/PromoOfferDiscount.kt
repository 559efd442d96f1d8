package app.promo

import com.google.gson.annotations.SerializedName as JsonKey
import com.lorlalin.shared.data.network.model.DiscountType
import com.lorlalin.shared.data.network.model.OrderType

/**
 * Each field binds to the capitalized JSON key named in its annotation; discountItems elements
 * stay untyped as Any.
 */
data class PromoOfferDiscount(
    @JsonKey("Id")
    var id: Int,
    @JsonKey("Name")
    var name: String,
    @JsonKey("Description")
    var description: String,
    @JsonKey("Selectable")
    var selectable: Boolean,
    @JsonKey("Type")
    var type: DiscountType,
    @JsonKey("Value")
    var value: Double,
    @JsonKey("ValueIsAmount")
    var valueIsAmount: Boolean,
    @JsonKey("Legal")
    var legal: String,
    @JsonKey("MinOrderAmount")
    var minOrderAmount: Double,
    @JsonKey("OrderType")
    var orderType: OrderType,
    @JsonKey("DiscountItems")
    var discountItems: List<Any>
)
