/*
 * Gson maps the JSON keys Id and AccessCode onto these two fields.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class AccessCodeResponse(
    @SerializedName("Id") val id: Int,
    @SerializedName("AccessCode") val code: String,
)
