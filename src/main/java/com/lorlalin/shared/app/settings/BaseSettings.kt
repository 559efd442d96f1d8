/*
 * Base for settings classes kept in SharedPreferences. A subclass supplies the preferences file,
 * and each setter writes one value to it through an editor with apply, which updates memory at
 * once and writes to disk in the background. Objects are stored as Gson JSON strings. The
 * companion holds static helpers, callable from Java, that parse server string values and remove
 * keys.
 */
package com.lorlalin.shared.app.settings

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import java.util.Locale

abstract class BaseSettings(
    context: Context, @JvmField val gson: Gson
) : SettingsOperations {

    /**
     * Every setter below writes to this file, and the subclass decides which file it is.
     */
    abstract val sharedPreferences: SharedPreferences

    fun <T> setObject(key: String, o: T) {
        // The value is stored as JSON text, so reading it back needs Gson and the matching type.
        putPreferenceString(sharedPreferences, key, gson.toJson(o))
    }

    fun setString(key: String, value: String?) {
        putPreferenceString(sharedPreferences, key, value)
    }

    /**
     * This setter takes the value before the key, unlike the other setters here.
     */
    fun setInt(value: Int, key: String) {
        sharedPreferences.edit().putInt(key, value).apply()
    }

    fun setFloat(key: String, value: Float) {
        sharedPreferences.edit().putFloat(key, value).apply()
    }

    fun setStringValue(key: String, value: String) {
        putPreferenceString(sharedPreferences, key, value)
    }

    fun setBoolean(key: String, value: Boolean) {
        sharedPreferences.edit().putBoolean(key, value).apply()
    }

    companion object {
        @JvmStatic
        fun isFrenchLocale(): Boolean = "fr".equals(Locale.getDefault().language, true)

        /**
         * Parses a double from a string; null or unparsable input returns 0.0.
         */
        @JvmStatic
        fun parseDouble(stringValue: String?): Double {
            return stringValue?.toDoubleOrNull() ?: 0.0
        }

        /**
         * Parses an int from a string; null or unparsable input returns 0.
         */
        @JvmStatic
        fun parseInt(stringValue: String?): Int {
            return stringValue?.toIntOrNull() ?: 0
        }

        @JvmStatic
        fun parseBoolean(stringValue: String?): Boolean {
            // Only "1" or "true" in any case counts as true, so "yes", "0" or " true" with spaces
            // all give false.
            return !stringValue.isNullOrBlank() &&
                    (stringValue == "1" || stringValue.equals("true", ignoreCase = true))
        }

        @JvmStatic
        fun putPreferenceString(preferences: SharedPreferences, key: String, value: String?) {
            preferences.edit().putString(key, value).apply()
        }

        @JvmStatic
        fun removePreference(preferences: SharedPreferences, key: String) {
            preferences.edit().remove(key).apply()
        }

        @JvmStatic
        fun removePreferences(preferences: SharedPreferences, vararg keys: String) {
            val editor = preferences.edit()
            // All keys are removed in one edit, so a single apply saves them together.
            keys.forEach { editor.remove(it) }
            editor.apply()
        }
    }
}
