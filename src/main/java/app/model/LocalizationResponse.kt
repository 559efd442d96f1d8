/*
 * Name and description text; both default to empty strings, yet explicit JSON nulls still come
 * through.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class LocalizationResponse(
    @SerializedName("Name") val name: String? = "",
    @SerializedName("Description") val description: String? = "",
)
