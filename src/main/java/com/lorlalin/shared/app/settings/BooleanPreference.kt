package com.lorlalin.shared.app.settings

import android.content.SharedPreferences

/**
 * One boolean of the app's preferences, read and written where it is used
 * (AppSettings.beaconPermissionsDenied).
 */
class BooleanPreference(private val preferences: SharedPreferences, private val key: String) {
    fun get(): Boolean = preferences.getBoolean(key, false)
    fun set(value: Boolean) = preferences.edit().putBoolean(key, value).apply()
}
