/*
 * Keeps loyalty values from the server in the "app_pref" preferences file and reads the explain
 * URL that matches the default locale's language. The enabled flag and the default URL come from
 * DefaultSettings instead. resetDefaults and clearOverrides do nothing.
 */
package com.lorlalin.shared.app.settings

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import app.model.SettingResponse

class LoyaltySettingsImpl(
    private val context: Context,
    gson: Gson,
    private val defaultSettings: DefaultSettings
) : BaseSettings(context, gson), LoyaltySettings {

    /**
     * The file is opened on first access, not when the object is built.
     */
    private val preferences: SharedPreferences by lazy {
        context.getSharedPreferences("app_pref", Context.MODE_PRIVATE)
    }

    override val sharedPreferences: SharedPreferences
        get() = preferences

    override fun saveLoyaltyItems(list: List<SettingResponse>?) {
        // A null list stores nothing.
        list?.forEach {
            // Names are trimmed for matching and storing. Any name not listed here is skipped.
            when (it.name.trim()) {
                "LoyaltyProgram.Level1" ->
                    setInt(parseInt(it.value), "LoyaltyProgram.Level1")

                "LoyaltyProgram.ExplainURL_EN",
                "LoyaltyProgram.ExplainURL_FR" ->
                    setStringValue(it.name.trim(), it.value)
            }
        }
    }

    override val explainUrl: String?
        get() {
            // A French default locale reads only the FR key, so with no FR URL stored the result
            // is null even when an EN one exists.
            val key = when {
                isFrenchLocale() -> "LoyaltyProgram.ExplainURL_FR"
                else -> "LoyaltyProgram.ExplainURL_EN"
            }
            return sharedPreferences.getString(key, null)
        }

    override val defaultUrl: String
        get() = defaultSettings.loyaltyDefaultUrl

    override val isLoyaltyEnabled: Boolean
        get() = defaultSettings.isLoyaltyEnabled

    /** The served "OrderFlow.AcceptTermsAndConditions" setting (CustomerSettingsImpl stores it in this same file). */
    override val termsAndConditionsEnabled: Boolean
        get() = sharedPreferences.getBoolean("OrderFlow.AcceptTermsAndConditions", false)

    override fun resetDefaults() {}

    override fun clearOverrides() {}

    override fun clearExplainUrls() {
        // Both language URLs are removed in one apply.
        removePreferences(
            sharedPreferences,
            "LoyaltyProgram.ExplainURL_EN",
            "LoyaltyProgram.ExplainURL_FR"
        )
    }

    override fun clearKeyPoint() {
        removePreference(sharedPreferences, "key_point")
    }
}
