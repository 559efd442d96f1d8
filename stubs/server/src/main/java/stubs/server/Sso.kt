/*
 * Stand-in server (see StubServer): the OpenID providers of catalogue.json's OpenIdProviders (a sign-in service that
 * can't be had here). Their login page is not served: the app shows it in a WebView, which loads nothing under
 * Robolectric, so signIn gives what the page hands back once a customer has signed in there: the redirect to the
 * app's redirect URI with a one-time code. POST sso/token exchanges that code for the provider's tokens, and
 * customers/oplogin takes the account of an id token that a provider issued.
 */
package stubs.server

import com.google.gson.JsonObject
import java.net.URI
import java.util.UUID

class Sso(private val s: StubServer) {
    private class Grant(val provider: JsonObject, val email: String, val redirectUri: String)

    private val codes = mutableMapOf<String, Grant>()
    private val idTokens = mutableMapOf<String, Grant>()

    private val providers get() = s.catalogue.data.list("OpenIdProviders")
    private fun JsonObject.param(part: String, key: String) =
        getAsJsonObject(part).list("Params").firstOrNull { it.str("Key") == key }?.str("Value")

    /** The login page at [authorizationLink] (the app's link: the provider's page with its query), signed in as [email]. */
    @Synchronized
    fun signIn(authorizationLink: String, email: String): String {
        val query = URI(authorizationLink).rawQuery.orEmpty().split("&")
            .associate { java.net.URLDecoder.decode(it.substringBefore("="), "UTF-8") to java.net.URLDecoder.decode(it.substringAfter("=", ""), "UTF-8") }
        val provider = providers.first { authorizationLink.startsWith(it.getAsJsonObject("Authorization").str("Url")!!) }
        require(query["client_id"] == provider.param("Authorization", "client_id")) { "Unknown client ${query["client_id"]}" }
        require(query["response_type"] == "code") { "Only the code flow is served" }
        val redirectUri = query["redirect_uri"] ?: throw IllegalArgumentException("No redirect_uri")
        val code = UUID.randomUUID().toString()
        codes[code] = Grant(provider, email, redirectUri)
        return "$redirectUri?code=$code"
    }

    /**
     * The account e-mail of [token] when [provider] is one of the OpenID providers (which only their own id tokens
     * sign in to); null for any other provider.
     */
    fun account(provider: String?, token: String?): String? {
        if (providers.none { it.str("Provider") == provider }) return null
        val grant = synchronized(this) { idTokens[token] }
        if (grant?.provider?.str("Provider") != provider) throw ApiError(401, "ERR401", "The provider's token is not valid")
        return grant!!.email
    }

    fun routes() = with(s) {
        // The token endpoint: a code is good once, for the client and the redirect URI that it was given to.
        route("POST", "sso/token") { c ->
            val b = c.obj()
            val grant = synchronized(this@Sso) { codes.remove(b.str("code").orEmpty()) }
            if (b.str("grant_type") != "authorization_code" || grant == null || b.str("redirect_uri") != grant.redirectUri ||
                b.str("client_id") != grant.provider.param("Authorization", "client_id")) {
                throw ApiError(400, "invalid_grant", "The code is not valid")
            }
            val idToken = UUID.randomUUID().toString()
            synchronized(this@Sso) { idTokens[idToken] = grant }
            json("access_token" to UUID.randomUUID().toString(), "id_token" to idToken, "token_type" to "Bearer")
        }
    }
}
