package com.lorlalin.shared.data.network.model

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Possible values for payment method
 */
enum class PaymentMethodType {

    /**
     * Credit and CreditCard are distinct wire keys and map to separate constants.
     */
    @JsonKey("Credit")
    Credit,

    @JsonKey("CreditCard")
    CreditCard,

    @JsonKey("SemiIntegratedCredit")
    SemiIntegratedCredit,

    @JsonKey("PayWithCash")
    PayWithCash,

    @JsonKey("PayOnPickUp")
    PayOnPickUp,

    @JsonKey("PayOnDelivery")
    PayOnDelivery,

    @JsonKey("GiftCard")
    GiftCard,

    @JsonKey("LoyaltyCard")
    LoyaltyCard,

    @JsonKey("GooglePay")
    GooglePay,

    /**
     * Unknown is declared like the other constants, with the wire string "Unknown".
     */
    @JsonKey("Unknown")
    Unknown,

    @JsonKey("RoomCharge")
    RoomCharge
}
