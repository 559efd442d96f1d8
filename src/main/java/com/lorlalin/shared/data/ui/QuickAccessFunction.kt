/*
 * Lists the quick-access functions as enum constants, each paired with a string value spelled
 * exactly like the constant's own name.
 */
package com.lorlalin.shared.data.ui

enum class QuickAccessFunction(val value: String) {
    MyFavoriteOrders("MyFavoriteOrders"),
    OrderHistory("OrderHistory"),
    ScanItemsAndPay("ScanItemsAndPay"),
    CampusPaymentCardProgram("CampusPaymentCardProgram"),
    PaymentMethods("PaymentMethods"),
    SendGiftCard("SendGiftCard"),
    MyFavoriteItems("MyFavoriteItems"),
    AboutUs("AboutUs"),
    RewardsAndOffers("RewardsAndOffers"),
    MobilePay("MobilePay"),

    Inbox("Inbox"),
    SelfCheckout("SelfCheckout"),
    LoyaltyAndGift("LoyaltyAndGift")
    ;
}
