/*
 * Maps one named brand setting and its optional value from JSON.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class CompanyBrandSettingResponse (
    @field:SerializedName("SettingName") var name: String,
    @field:SerializedName("SettingValue") var value: String?
)
