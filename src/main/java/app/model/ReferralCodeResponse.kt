package app.model

import hb.JsonKey

/**
 * All fields are nullable; callers must handle any missing value.
 */
data class ReferralCodeResponse (

    @JsonKey("Code")val code: String?,
    @JsonKey("ExternalCode")val externalCode: String?,
    @JsonKey("ShareUrl")val shareUrl: String?,
)
