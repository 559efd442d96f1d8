/*
 * Names the payment methods exchanged with the server. Gson maps each one through its
 * SerializedName key, which equals the constant name.
 */
package com.lorlalin.shared.data.network.model

import com.google.gson.annotations.SerializedName

/**
 * Possible values for payment method
 */
enum class PaymentMethodType {

    @SerializedName("Credit")
    Credit,

    @SerializedName("CreditCard")
    CreditCard,

    @SerializedName("SemiIntegratedCredit")
    SemiIntegratedCredit,

    @SerializedName("PayWithCash")
    PayWithCash,

    @SerializedName("PayOnPickUp")
    PayOnPickUp,

    @SerializedName("PayOnDelivery")
    PayOnDelivery,

    @SerializedName("GiftCard")
    GiftCard,

    @SerializedName("LoyaltyCard")
    LoyaltyCard,

    @SerializedName("GooglePay")
    GooglePay,

    /**
     * Unknown is an ordinary wire key. A string matching no key still deserializes to null, not to
     * Unknown.
     */
    @SerializedName("Unknown")
    Unknown,

    @SerializedName("RoomCharge")
    RoomCharge
}
