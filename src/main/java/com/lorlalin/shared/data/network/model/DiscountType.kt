/*
 * Lists the discount kinds a DiscountResponse can carry. Gson maps each JSON string to the
 * constant whose SerializedName matches it, while parcels carry the constant name, so renaming a
 * constant affects both paths.
 */
package com.lorlalin.shared.data.network.model

import com.google.gson.annotations.SerializedName

enum class DiscountType {
    @SerializedName("Unknown") Unknown,
    @SerializedName("ShareWithFriends") ShareWithFriends,
    @SerializedName("Promo") Promo,
    @SerializedName("PromoCode") PromoCode,
    @SerializedName("Discount") Discount,
    @SerializedName("Reward") Reward,
    @SerializedName("Promotion") Promotion,
    @SerializedName("OrderDiscount") OrderDiscount,
    @SerializedName("ItemDiscount") ItemDiscount,
    @SerializedName("ReloadReward") ReloadReward,
    @SerializedName("PaymentMethodDiscount") PaymentMethodDiscount,
    @SerializedName("PaymentCardTenderDiscount") PaymentCardTenderDiscount
}
