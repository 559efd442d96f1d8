/*
 * Holds an OAuth provider, access token and user id; missing JSON keys leave them null.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class OAuthResponse(
    @SerializedName("Provider") val provider: String?,
    @SerializedName("AccessToken") val accessToken: String?,
    @SerializedName("UserID") val userId: String?
)
