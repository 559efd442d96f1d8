package app.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * The name is never null, but the value may be null.
 */
data class CompanyBrandSettingResponse (
    @field:b_2("SettingName") var name: String,
    @field:b_2("SettingValue") var value: String?
)
