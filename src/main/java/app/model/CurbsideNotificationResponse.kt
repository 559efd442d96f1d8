package app.model

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Every field defaults to null, so any of them may be absent.
 */
data class CurbsideNotificationResponse(
    @JsonKey("Code") val code: String? = null,
    @JsonKey("Message") val message: String? = null,
    @JsonKey("ExternalCode") val externalCode: String? = null,
)
