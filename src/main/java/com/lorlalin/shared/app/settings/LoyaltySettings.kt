package com.lorlalin.shared.app.settings

interface LoyaltySettings : SettingsOperations {

    /**
     * Null when no URL is stored for the current language. defaultUrl is never null.
     */
    val explainUrl: String?

    val defaultUrl: String

    val isLoyaltyEnabled: Boolean

    /** Card screens ask customers who have not accepted the terms to accept them when on (GiftCardListViewModel). */
    val termsAndConditionsEnabled: Boolean get() = false

    /** Opening a loyalty card's settings marks it seen; nothing reads the mark. */
    fun markLoyaltyCardSeen() {}

    fun isBasketEnabled(): Boolean = isLoyaltyEnabled

    fun resetDefaults()

    fun clearOverrides()
}
