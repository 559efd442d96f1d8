/*
 * Runs a browser-based login in a WebView and reports the outcome to the hosting activity.
 * onCreateView reads LoginParams from the arguments, wipes WebView storage, cookies and cache,
 * builds the authorization link and loads it. LoginWebViewClient hands each navigated URI to
 * handleRedirectUri, which checks the redirect target and state before processAuthCode exchanges
 * the code through a Retrofit TokenService in the view lifecycle scope. onTokenReceived and every
 * failure path end in dispatchResult.
 */
package com.lorlalin.socialhub.openid.base

import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.lorlalin.orderon.R
import com.lorlalin.socialhub.domain.SocialAccount
import com.lorlalin.socialhub.domain.SocialException
import com.lorlalin.socialhub.openid.base.data.LoginParams
import externalAuth.SocialAuthCallback
import app.logging.Logger
import app.auth.result.AuthResult
import network.LoggingInterceptor
import token.TokenResponse
import token.TokenService
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class LoginWebFragment : Fragment() {

    lateinit var webView: WebView
    /**
     * Assigned in onCreateView and read by LoginWebViewClient, so page callbacks must not arrive
     * before the view is created.
     */
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Read by the redirect and token steps; they can only run after onCreateView has assigned it,
     * because the page is loaded there.
     */
    lateinit var params: LoginParams

    /**
     * A success becomes a SocialAccount that carries only provider and token, with its other five
     * fields empty, and an error becomes a SocialException built from the exception's localized
     * message. If the activity is null or does not implement SocialAuthCallback, the result is
     * dropped.
     */
    fun dispatchResult(result: AuthResult) =
        when (activity) {
            is SocialAuthCallback ->
                when (result) {
                    is AuthResult.Success -> {
                        (activity as SocialAuthCallback).onSuccess(
                            SocialAccount(
                                result.provider,
                                result.token,
                                "",
                                "",
                                "",
                                "",
                                ""
                            )
                        )
                    }

                    is AuthResult.Error -> {
                        (activity as SocialAuthCallback).onError(
                            SocialException(
                                result.exception.localizedMessage
                            )
                        )
                    }
                }
            else -> {}
        }

    /**
     * Runs for every URL the WebView is about to follow. A URI without a code parameter, or one
     * that does not match the configured redirect target, is ignored, so ordinary page navigation
     * goes on unchanged.
     */
    fun handleRedirectUri(uri: Uri) {
        val message = "Step 2 (retrieve code): uri=$uri"
        try {
            Logger.forest.debug(message)
            if (uri.queryParameterNames.contains("code") && matchesRedirectUri(uri)) {
                // A state that differs from the one sent in the authorization link ends the flow
                // with an error, and the code is never exchanged.
                if (uri.getQueryParameter("state") != params.state) {
                    dispatchResult(
                        AuthResult.Error(
                            IllegalStateException("Unexpected state parameter in redirect")
                        )
                    )
                    return
                }
                val code = uri.getQueryParameter("code")
                processAuthCode(code)
            }
        } catch (t: Exception) {
            // Each catch in this class follows the same pattern: an HTTP failure logs the server's
            // error body, anything else is logged as an exception, and both are reported as an
            // AuthResult.Error.
            if (t is HttpException) {
                val errorMessage = t.response()?.errorBody()?.string()
                Logger.forest.error(errorMessage)
            } else {
                Logger.forest.exception(t)
            }
            dispatchResult(AuthResult.Error(t))
        }
    }

    /**
     * Compares scheme and authority without regard to case, and compares the path exactly; query
     * and fragment are ignored. For example, an upper-case host still matches, but an extra
     * trailing slash on the path does not. Without a redirectUrl nothing matches.
     */
    private fun matchesRedirectUri(uri: Uri): Boolean {
        val expected = Uri.parse(params.redirectUrl ?: return false)
        return uri.scheme.equals(expected.scheme, ignoreCase = true) &&
            uri.authority.equals(expected.authority, ignoreCase = true) &&
            (uri.path ?: "") == (expected.path ?: "")
    }

    /**
     * Splits tokenExchangeUrl into a base URL and its last path segment. For example, a URL ending
     * in /oauth/token gives the segment "token" and a base ending in /oauth/; the segment is then
     * sent as the exchangeCode endpoint. With no last segment, the whole URL becomes the base.
     */
    private fun processAuthCode(code: String?) {
        val message1 = "Step 3 (parse and remove last segment): code=${code}"
        try {
            Logger.forest.debug(message1)
            val url: String = Uri.parse(params.tokenExchangeUrl).lastPathSegment ?: ""
            val postUrl: String = params.tokenExchangeUrl.substringBeforeLast(url) + params.tokenExchangeUrl.substringAfterLast(url)

            // Tied to the fragment's view lifecycle; reading viewLifecycleOwner with no view
            // throws, and that is caught by the outer catch.
            viewLifecycleOwner
                .lifecycleScope
                .launch {
                    try {
                        val message2 = "Step 4 (exchange code): url=$postUrl, lastSegment=$url"
                        Logger.forest.debug(message2)
                        // Retrofit rejects a base URL that does not end in a slash; the split
                        // above keeps that slash, and any such failure lands in the catch below.
                        val retrofit = Retrofit.Builder()
                            .baseUrl(postUrl)
                            .addConverterFactory(GsonConverterFactory.create(Gson()))
                            .client(
                                OkHttpClient.Builder()
                                    .apply {
                                        addInterceptor(LoggingInterceptor())
                                        // A new client with request logging and 10-second connect
                                        // and read timeouts is built for each exchange.
                                        connectTimeout(10, TimeUnit.SECONDS)
                                        readTimeout(10, TimeUnit.SECONDS)
                                    }
                                    .build()
                            )
                            .build()
                        val api = retrofit.create(TokenService::class.java)
                        // A missing code is sent as an empty string, so the server decides how to
                        // reject it.
                        val tokenResponse = api.exchangeCode(
                            url,
                            params.clientId,
                            params.clientSecret,
                            params.grantType,
                            params.responseType,
                            code ?: "",
                            params.redirectUrl
                        )
                        onTokenReceived(tokenResponse)
                    } catch (t: Exception) {
                        if (t is HttpException) {
                            val errorMessage = t.response()?.errorBody()?.string()
                            Logger.forest.error(errorMessage)
                        } else {
                            Logger.forest.exception(t)
                        }
                        dispatchResult(AuthResult.Error(t))
                    }
                }
        } catch (t: Exception) {
            if (t is HttpException) {
                val errorMessage = t.response()?.errorBody()?.string()
                Logger.forest.error(errorMessage)
            } else {
                Logger.forest.exception(t)
            }
            dispatchResult(AuthResult.Error(t))
        }
    }

    private fun onTokenReceived(response: TokenResponse) {
        // Called outside this method's try, so a failure here is caught by the coroutine's catch
        // in processAuthCode.
        val token = response.token()
        val message = "Step 5 (return success token)"
        try {
            Logger.forest.debug(message)
            // getString needs the fragment to be attached; if it is not, the exception is caught
            // below and reported as an error.
            val provider = getString(R.string.mgn_open_id_provider)
            // An empty provider resource ends the flow with a NotFoundException instead of
            // reporting a token that has no provider.
            if (provider.isEmpty()) {
                dispatchResult(
                    AuthResult.Error(
                        Resources.NotFoundException(
                            "Open Id provider is not specified"
                        )
                    )
                )
            } else {
                dispatchResult(AuthResult.Success(token, provider))
            }
        } catch (t: Exception) {
            if (t is HttpException) {
                val errorMessage = t.response()?.errorBody()?.string()
                Logger.forest.error(errorMessage)
            } else {
                Logger.forest.exception(t)
            }
            dispatchResult(AuthResult.Error(t))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_client_card_web_view, container, false)

        webView = root.findViewById(R.id.webView)
        swipeRefreshLayout = root.findViewById(R.id.swipe_refresh_layout)
        // Pulling down reloads the current page.
        swipeRefreshLayout.setOnRefreshListener {
            webView.reload()
        }
        root.findViewById<View>(R.id.back_arrow)
            .setOnClickListener {
                // The back arrow goes through the activity's back dispatcher, so any registered
                // back callbacks still run.
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }

        // Retrieve parameters
        params = arguments?.getParcelable(ARG_LOGIN_PARAMS)
            ?: throw IllegalArgumentException("Login params cannot be null for LoginWebFragment")

        // Get settings
        val webSettings: WebSettings = webView.settings

        // Enable Javascript
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true

        // Cleared again by the WebStorage wipe below each time the view is created.
        webSettings.domStorageEnabled = true

        // Enable zoom
        webSettings.useWideViewPort = true
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false

        // Load the page at least zoomed out so that the whole page is displayed.
        webSettings.loadWithOverviewMode = true
        webSettings.setSupportZoom(true)

        // Overlay scrollbars at the edge of the view
        webView.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY

        // Render in software
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        webView.webChromeClient = WebChromeClient()

        val webViewClient = LoginWebViewClient(this)

        // Apply client to WebView
        webView.webViewClient = webViewClient

        // Clear Cache
        WebStorage.getInstance().deleteAllData()

        // CookieManager is shared by every WebView in the process, so this clears cookies
        // app-wide, and no earlier provider session carries over into this login.
        CookieManager.getInstance().apply {
            removeAllCookies(null)
            flush()
        }

        webView.clearCache(true)
        webView.clearFormData()
        webView.clearHistory()
        webView.clearSslPreferences()

        // If params.url cannot be parsed, the link stays empty and the WebView is asked to load an
        // empty string.
        val parsedUri = params.url.toHttpUrlOrNull()
        val link = if (parsedUri != null) {
            parsedUri.newBuilder().apply {
                addQueryParameter("client_id", params.clientId)
                addQueryParameter("response_type", params.responseType)
                addQueryParameter("redirect_uri", params.redirectUrl)
                addQueryParameter("state", params.state)
                // Percent escapes already in scope are kept as they are, while the other values
                // are encoded here.
                addEncodedQueryParameter("scope", params.scope)
            }.build()
                .toString()
        } else {
            ""
        }

        val message = "Step 0 (link): link=$link"

        // Only the debug log is inside this try, so a failure in it is reported as an error but
        // the page still loads.
        try {
            Logger.forest.debug(message)
        } catch (t: Exception) {
            if (t is HttpException) {
                val errorMessage = t.response()?.errorBody()?.string()
                Logger.forest.error(errorMessage)
            } else {
                Logger.forest.exception(t)
            }
            dispatchResult(AuthResult.Error(t))
        }

        // Load web view
        webView.loadUrl(link)


        return root
    }

    companion object {

        const val REQUEST_NONE = 0

        /**
         * Bundle key under which onCreateView expects the LoginParams parcelable.
         */
        private const val ARG_LOGIN_PARAMS = "arg_login_params"
    }
}
