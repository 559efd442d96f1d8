package app.model

import hb.b_2

/**
 * The name is never null, but the value may be null.
 */
data class CompanyBrandSettingResponse (
    @field:b_2("SettingName") var name: String,
    @field:b_2("SettingValue") var value: String?
)
