package token

import com.google.gson.annotations.SerializedName

/**
 * The token endpoint's answer. An OpenID provider hands back an id token beside the access
 * token; the login reports the id token when there is one.
 */
class TokenResponse(
    @SerializedName("access_token") val accessToken: String?,
    @SerializedName("id_token") val idToken: String?,
) {
    fun token(): String = idToken ?: accessToken.orEmpty()
}
