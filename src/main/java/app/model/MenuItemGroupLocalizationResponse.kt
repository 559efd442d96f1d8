/*
 * Holds localized menu item group texts read from JSON.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class MenuItemGroupLocalizationResponse (
    @field:SerializedName("Name") val name: String?,
    @field:SerializedName("Description") val description: String?
) {
    /**
     * Gives Gson a no-argument constructor, so keys missing from the JSON stay empty strings.
     */
    constructor() : this("", "")
}
