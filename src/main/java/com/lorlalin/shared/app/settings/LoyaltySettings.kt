package com.lorlalin.shared.app.settings

interface LoyaltySettings : SettingsOperations {

    /**
     * Null when no URL is stored for the current language. defaultUrl is never null.
     */
    val explainUrl: String?

    val defaultUrl: String

    val isLoyaltyEnabled: Boolean

    fun isBasketEnabled(): Boolean = isLoyaltyEnabled

    fun resetDefaults()

    fun clearOverrides()
}
