package app.model

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Every field is nullable but has no default, so each is passed explicitly.
 */
data class OAuthResponse(
    @JsonKey("Provider") val provider: String?,
    @JsonKey("AccessToken") val accessToken: String?,
    @JsonKey("UserID") val userId: String?
)
