package com.lorlalin.shared.data.network.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * The parcel stores type.name, so renaming a constant stops parcels written under the old name
 * from reading back.
 */
enum class DiscountType {
    @b_2("Unknown") Unknown,
    @b_2("ShareWithFriends") ShareWithFriends,
    @b_2("Promo") Promo,
    @b_2("PromoCode") PromoCode,
    @b_2("Discount") Discount,
    @b_2("Reward") Reward,
    @b_2("Promotion") Promotion,
    @b_2("OrderDiscount") OrderDiscount,
    @b_2("ItemDiscount") ItemDiscount,
    @b_2("ReloadReward") ReloadReward,
    @b_2("PaymentMethodDiscount") PaymentMethodDiscount,
    @b_2("PaymentCardTenderDiscount") PaymentCardTenderDiscount
}
