package app.model

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * All fields are nullable; callers must handle any missing value.
 */
data class ReferralCodeResponse (

    @JsonKey("Code")val code: String?,
    @JsonKey("ExternalCode")val externalCode: String?,
    @JsonKey("ShareUrl")val shareUrl: String?,
)
