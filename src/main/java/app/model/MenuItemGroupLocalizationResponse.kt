package app.model

import com.google.gson.annotations.SerializedName as b_2

data class MenuItemGroupLocalizationResponse (
    @field:b_2("Name") val name: String?,
    @field:b_2("Description") val description: String?
) {
    /**
     * The no-argument form gives empty strings, not null, for both texts.
     */
    constructor() : this("", "")
}
