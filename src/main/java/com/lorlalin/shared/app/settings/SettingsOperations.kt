/*
 * Clearing and saving loyalty settings, shared by CustomerSettings, LoyaltySettings and
 * BaseSettings.
 */
package com.lorlalin.shared.app.settings

import app.model.SettingResponse

interface SettingsOperations {
    fun clearKeyPoint()

    fun clearExplainUrls()

    fun saveLoyaltyItems(list: List<SettingResponse>?)
}
