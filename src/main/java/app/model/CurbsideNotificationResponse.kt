/*
 * Holds a notification reply's code, message and external code; all default to null, so absent
 * keys stay null.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class CurbsideNotificationResponse(
    @SerializedName("Code") val code: String? = null,
    @SerializedName("Message") val message: String? = null,
    @SerializedName("ExternalCode") val externalCode: String? = null,
)
