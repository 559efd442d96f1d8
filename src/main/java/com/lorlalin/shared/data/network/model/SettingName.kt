/*
 * Lists the setting keys the app can refer to, each constant carrying the exact key text in
 * fullSettingName. Most keys equal the constant name, but the disclaimer and web menu entries end
 * in a dot and language code that a Kotlin identifier cannot hold. Code that matches keys against
 * server data should therefore compare fullSettingName, not name, or those entries will never
 * match.
 */
package com.lorlalin.shared.data.network.model

/**
 * For example, PaymentMethodDisclaimerFr has the name "PaymentMethodDisclaimerFr" but the key
 * "PaymentMethodDisclaimer.FR", so the two strings differ only for the dotted entries at the end.
 */
enum class SettingName(val fullSettingName: String) {
    /**
     * Tip allowance keys come one per order type: take-out, delivery, in-restaurant, time-slot and
     * courier further down.
     */
    TakeOutOrdersTipsAllowed("TakeOutOrdersTipsAllowed"),
    DeliveryOrdersTipsAllowed("DeliveryOrdersTipsAllowed"),
    CheckInQRCodeRequired("CheckInQRCodeRequired"),
    SendSurvey("SendSurvey"),
    QuickOrdersRequireCheckIn("QuickOrdersRequireCheckIn"),
    PickUpAtBar("PickUpAtBar"),
    InRestaurantOrdersTipsAllowed("InRestaurantOrdersTipsAllowed"),
    DisplayPickUpTimer("DisplayPickUpTimer"),
    DisplayDeliveryTimer("DisplayDeliveryTimer"),
    DisplayQuickOrdersTimePicker("DisplayQuickOrdersTimePicker"),
    PromptUpsell("PromptUpsell"),
    CouponCodeFlag("CouponCodeFlag"),
    VarLeadTime("VarLeadTime"),
    DisplayPriceOptionsFirst("DisplayPriceOptionsFirst"),
    TimePickerForQuickOrders("TimePickerForQuickOrders"),
    CardValidationRequired("CardValidationRequired"),
    TimeSlotAvailabilityFlag("TimeSlotAvailabilityFlag"),
    TimeSlotOrdersTipsAllowed("TimeSlotOrdersTipsAllowed"),
    RotationalMenusFlag("RotationalMenusFlag"),
    /**
     * Three separate increment keys exist, for pick-up, delivery and a general one, so a lookup
     * must pick the right one.
     */
    PickUpTimeIncrement("PickUpTimeIncrement"),
    DeliveryTimeIncrement("DeliveryTimeIncrement"),
    TimeIncrement("TimeIncrement"),
    SupportedPaymentTypes("SupportedPaymentTypes"),
    SupportedPaymentMethods("SupportedPaymentMethods"),
    ManualTableCodeEntry("ManualTableCodeEntry"),
    CheckTableNumOnly("CheckTableNumOnly"),
    CheckIn("CheckIn"),
    TimeZone("TimeZone"),
    /**
     * One minimum client version key per order type; each is its own key, not a shared setting.
     */
    MinClientAppVersionForTakeOutOrders("MinClientAppVersionForTakeOutOrders"),
    MinClientAppVersionForDeliveryOrders("MinClientAppVersionForDeliveryOrders"),
    MinClientAppVersionForQuickOrders("MinClientAppVersionForQuickOrders"),
    RestaurantFeedback("RestaurantFeedback"),
    DineInFlow("DineInFlow"),
    Flags("Flags"),
    MinOrderAmount("MinOrderAmount"),
    QuickOrderType("QuickOrderType"),
    QuickOrderMessage("QuickOrderMessage"),
    DisplayAddToOrder("DisplayAddToOrder"),
    MenuCacheExpireTime("MenuCacheExpireTime"),
    MembershipProgramName("MembershipProgramName"),
    MembershipProgramFormat("MembershipProgramFormat"),
    TimeIntervals("TimeIntervals"),
    DineInOrderMessage("DineInOrderMessage"),
    ClearOrderOnSwitch("ClearOrderOnSwitch"),
    AdvancedPreorderDays("AdvancedPreorderDays"),
    ScanCouponCode("ScanCouponCode"),
    OrderConfirmationRequired("OrderConfirmationRequired"),
    /**
     * Localized keys here keep a lowercase underscore suffix in both name and key, unlike the
     * dotted suffixes used further down.
     */
    SpecialsLabel_en("SpecialsLabel_en"),
    SpecialsLabel_fr("SpecialsLabel_fr"),
    KioskMenuUpdateTime("KioskMenuUpdateTime"),
    ImagesRotationTimeInterval("ImagesRotationTimeInterval"),
    CourierDrivingTimeInMinutes("CourierDrivingTimeInMinutes"),
    /**
     * These note keys use an uppercase EN or FR suffix with no separator, a third spelling of the
     * language suffix in this list.
     */
    TimeSlotOrderNotesEN("TimeSlotOrderNotesEN"),
    TimeSlotOrderNotesFR("TimeSlotOrderNotesFR"),
    AdvancedOrderCutoffTimeInHours("AdvancedOrderCutoffTimeInHours"),
    MerchantAccountNumber("MerchantAccountNumber"),
    MerchantAccountId("MerchantAccountId"),
    SupportedPaymentNetworks("SupportedPaymentNetworks"),
    SpecialInstructionsLength("SpecialInstructionsLength"),
    TimeSlotOrderType("TimeSlotOrderType"),
    CurbsidePickupEnabled("CurbsidePickupEnabled"),
    /**
     * Tip presets come in numbered sets of three for each order type, so each set is looked up as
     * three separate keys.
     */
    DeliveryTip1("DeliveryTip1"),
    DeliveryTip2("DeliveryTip2"),
    DeliveryTip3("DeliveryTip3"),
    PickUpTip1("PickUpTip1"),
    PickUpTip2("PickUpTip2"),
    PickUpTip3("PickUpTip3"),
    QuickOrderTip1("QuickOrderTip1"),
    QuickOrderTip2("QuickOrderTip2"),
    QuickOrderTip3("QuickOrderTip3"),
    InRestaurantTip1("InRestaurantTip1"),
    InRestaurantTip2("InRestaurantTip2"),
    InRestaurantTip3("InRestaurantTip3"),
    /**
     * This key alone starts with a lowercase letter, and the constant keeps that casing, so any
     * case-sensitive comparison must use it exactly.
     */
    calorieDisclaimer("calorieDisclaimer"),
    FireOnCheckIn("FireOnCheckIn"),
    OrderNotesLength("OrderNotesLength"),
    DefaultItemCountdown("DefaultItemCountdown"),
    CourierTipsAllowed("CourierTipsAllowed"),
    QuickOrderDuration("QuickOrderDuration"),
    QuickOrderLocation("QuickOrderLocation"),
    InRestaurantCheckFeatures("InRestaurantCheckFeatures"),
    PayTipsWithLoyalty("PayTipsWithLoyalty"),
    PaymentMethod("PaymentMethod"),
    /**
     * From here on, each key text differs from the constant name: the suffix after the dot is
     * uppercase FR or EN, and WebMenuURL keeps URL in capitals while the constant spells it Url.
     */
    PaymentMethodDisclaimerFr("PaymentMethodDisclaimer.FR"),
    PaymentMethodDisclaimerEn("PaymentMethodDisclaimer.EN"),
    WebMenuLabelFR("WebMenuLabel.FR"),
    WebMenuLabelEN("WebMenuLabel.EN"),
    WebMenuUrlFR("WebMenuURL.FR"),
    WebMenuUrlEN("WebMenuURL.EN");
}
