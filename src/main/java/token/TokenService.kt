package token

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The OpenID provider's token endpoint: the login pages post the code they were handed back and
 * get the token. [endpoint] is the exchange URL's last path segment; the client's base URL is the
 * rest of it.
 */
interface TokenService {

    @FormUrlEncoded
    @POST("{endpoint}")
    suspend fun exchangeCode(
        @Path("endpoint") endpoint: String,
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String,
        @Field("grant_type") grantType: String,
        @Field("response_type") responseType: String,
        @Field("code") code: String,
        @Field("redirect_uri") redirectUri: String,
    ): TokenResponse
}
