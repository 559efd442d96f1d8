package com.lorlalin.shared.app.settings

import android.content.SharedPreferences

/**
 * What the location screens keep between launches: whether the location permission was asked for
 * already, the location of the customer's last order, and the delivery screen's choices (location
 * message hidden, address step skipped).
 */
class LocationSettings(private val preferences: SharedPreferences, private val customerSettings: CustomerSettings) {
    val isPermissionAsked: Boolean
        get() = preferences.getBoolean("Location.PermissionAsked", false)

    fun setPermissionAsked(asked: Boolean) {
        preferences.edit().putBoolean("Location.PermissionAsked", asked).apply()
    }

    /** The customer settings' "latest_restaurant" (-1 when unset). */
    val lastLocationId: Int
        get() = customerSettings.restaurantId

    fun getSelectedLocationId(): Int = customerSettings.restaurantId

    fun setSelectedLocationId(id: Int) = customerSettings.setRestaurantId(id)

    fun isLocationMessageHidden(): Boolean = preferences.getBoolean("Location.MessageHidden", false)

    fun setLocationMessageHidden(hidden: Boolean) {
        preferences.edit().putBoolean("Location.MessageHidden", hidden).apply()
    }

    fun isDeliveryAddressSkipped(): Boolean = preferences.getBoolean("Location.DeliveryAddressSkipped", false)

    fun setDeliveryAddressSkipped(skipped: Boolean) {
        preferences.edit().putBoolean("Location.DeliveryAddressSkipped", skipped).apply()
    }
}
