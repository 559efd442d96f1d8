/*
 * Pulls an authorization value out of a redirect URL and either hands it straight to the callback
 * or exchanges it at the provider's token endpoint. The work runs in a coroutine on the given
 * lifecycle scope. The exchange uses a Retrofit client that is built anew for each call. Every
 * failure, HTTP or otherwise, is logged and reported as AuthResult.Error through the same
 * callback. If the URL carries no matching value, nothing is reported. The handler attaches an
 * InterceptTokenWebViewClient that holds this strategy to a WebView.
 */
package com.lorlalin.socialhub.openid.base

import android.net.Uri
import android.webkit.WebView
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.auth.result.AuthResult
import app.logging.Logger
import retrofit2.converter.gson.GsonConverterFactory
import network.LoggingInterceptor
import token.TokenService
import com.google.gson.Gson
import com.lorlalin.socialhub.openid.base.data.OpenProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import retrofit2.HttpException
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

@Suppress("kotlin:S6308")
class InterceptTokenStrategy(
    lifecycleScope: LifecycleCoroutineScope,
    val refreshLayout: SwipeRefreshLayout,
    private val provider: OpenProvider,
    private val callback: (AuthResult) -> Unit,
) : WebViewHandlerProvider {

    /**
     * Coroutines launched here are cancelled together with the lifecycle that owns the scope.
     */
    private val scope: CoroutineScope = lifecycleScope

    private val providerName: String = provider.provider

    /**
     * This getter runs on every access, so the tag is set again before each log call.
     */
    private val logger: Logger.Forest
        get() = Logger.forest.apply { setTagForAll("InterceptTokenStrategy") }

    override val handler: (WebView) -> Unit
        get() = { webView ->
            webView.webViewClient = InterceptTokenWebViewClient(this)
        }

    @Suppress("kotlin:S3776")
    fun retrieveCode(url: String) {
        // The caller returns at once, and the callback fires later from inside this coroutine.
        scope.launch {
            try {
                val uri = Uri.parse(url)
                logger.logMessage("Step 1 (retrieve uri): uri=$uri")
                // A null successField becomes an empty parameter name.
                val successPrefix = provider.authorization.successField ?: ""
                // The value may arrive in the query or in the fragment
                val code = when {
                    uri.queryParameterNames.contains(successPrefix) -> uri.getQueryParameter(successPrefix)
                    // The fragment check is a substring match, not a key match.
                    uri.fragment?.contains(successPrefix) == true -> uri.fragment?.let {
                        // For example, the fragment "access_token=xyz&expires_in=3600" yields
                        // "xyz"; with no "&" after it, the whole remainder is taken.
                        val param = it.substringAfter("$successPrefix=")
                        param.substringBefore("&", param)
                    }
                    else -> return@launch
                }

                logger.logMessage("Step 2 (retrieved code)")

                // If we don't have an exchange endpoint,
                // then simply return the code
                if (provider.tokenExchange == null) {
                    // Without an exchange endpoint, a null code is reported as an empty token
                    // rather than as an error.
                    val result = code ?: ""
                    callback(AuthResult.Success(result, providerName))

                    logger.logMessage("Step 3 (return success token): provider=$providerName")
                    return@launch
                }

                // The code is exchanged at the provider's token endpoint: its last path segment is
                // posted to, the rest of its URL is the client's base.
                val rawPathSegments = Uri.parse(provider.tokenExchange!!.url).lastPathSegment ?: ""
                val path = provider.tokenExchange!!.url.removeSuffix(rawPathSegments)

                logger.logMessage("Step 3 (exchange code): url=$path, lastSegment=$rawPathSegments")
                val exchange = provider.tokenExchange!!
                val timeoutUnit = TimeUnit.SECONDS

                // Connect and read each time out after 10 seconds, and the request and response
                // are logged.
                val tokenService = Retrofit.Builder()
                    .baseUrl(path)
                    .addConverterFactory(GsonConverterFactory.create(Gson()))
                    .client(
                        OkHttpClient.Builder()
                            .addInterceptor(LoggingInterceptor())
                            .connectTimeout(10, timeoutUnit)
                            .readTimeout(10, timeoutUnit)
                            .build()
                    )
                    .build().create(TokenService::class.java)

                val tokenEndpoint = rawPathSegments
                // Any missing key in exchange.params is sent as an empty string. The keys read are
                // clientId, clientSecret, grantType, responseType and redirectUrl.
                val clientId = exchange.params["clientId"] ?: ""
                val clientSecret = exchange.params["clientSecret"] ?: ""
                val grantType = exchange.params["grantType"] ?: ""
                val responseType = exchange.params["responseType"] ?: ""
                val returnedCode = code ?: ""
                val redirectUri = exchange.params["redirectUrl"] ?: ""

                // The arguments are positional and must stay in the order TokenService declares
                // them.
                val response = tokenService.exchangeCode(
                    tokenEndpoint,
                    clientId,
                    clientSecret,
                    grantType,
                    responseType,
                    returnedCode,
                    redirectUri,
                )

                val token = response.token()
                callback(AuthResult.Success(token, providerName))

                logger.logMessage("Step 4 (return success token): provider=$providerName")
            } catch (ex: Exception) {
                // For an HttpException, the server's error body is logged instead of the stack
                // trace.
                when (ex) {
                    is HttpException -> logger.logDebugMessage(ex.response()?.errorBody()?.string())
                    else -> logger.logExceptionOnly(ex)
                }

                // The callback gets the error whichever branch logged it.
                callback(AuthResult.Error(ex))
            }
        }
    }
}
