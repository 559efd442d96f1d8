/*
 * Hosts the sign-in web page. It reads the OpenProvider from the fragment arguments and gets a
 * token strategy from createTokenStrategy on the view's lifecycle scope. It then configures the
 * WebView and wipes its stored data, and finally loads the authorization URL with the provider's
 * parameters appended. The strategy's handler is installed before loadUrl, so the first page load
 * already goes through its client. Results arrive in returnResult.
 */
package com.lorlalin.socialhub.openid.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebStorage
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.auth.result.AuthResult
import app.logging.Logger
import com.lorlalin.orderon.R
import com.lorlalin.socialhub.domain.SocialAccount
import com.lorlalin.socialhub.domain.SocialException
import com.lorlalin.socialhub.openid.base.data.OpenProvider
import externalAuth.SocialAuthCallback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

class LoginRemoteWebFragment : Fragment() {

    /**
     * These are assigned in onCreateView; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var webView: WebView
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var tokenRetrieveStrategy: WebViewHandlerProvider
    lateinit var params: OpenProvider

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        val v = inflater.inflate(R.layout.fragment_client_card_web_view, container, false)
        val backButton = v.findViewById<View>(R.id.back_arrow)
        webView = v.findViewById(R.id.webView)
        swipeRefreshLayout = v.findViewById(R.id.swipe_refresh_layout)

        swipeRefreshLayout.setOnRefreshListener { webView.reload() }

        // A missing argument throws here and aborts view creation.
        params = arguments?.getParcelable<OpenProvider>("arg_login_params")
            ?: throw IllegalArgumentException("Login params cannot be null for LoginRemoteWebFragment")

        // This uses the view lifecycle, so pending exchange coroutines are cancelled when the view
        // is destroyed, even if the fragment survives.
        tokenRetrieveStrategy = viewLifecycleOwner.lifecycleScope.createTokenStrategy(
            refreshLayout = swipeRefreshLayout,
            provider = params,
            callback = ::returnResult
        )

        // Configure WebView settings
        val webViewSettings = webView.settings
        with(webViewSettings) {
            // JavaScript is needed for the bridge strategy's "NativeApp" calls.
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            domStorageEnabled = true
            useWideViewPort = true
            builtInZoomControls = true
            displayZoomControls = false
            loadWithOverviewMode = true
            setSupportZoom(true)
        }

        webView.run {
            scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            webChromeClient = WebChromeClient()

            // This replaces the WebView's client with the strategy's own.
            tokenRetrieveStrategy.handler.invoke(webView)
        }

        // Clear cache, cookies, and any other stored web data
        WebStorage.getInstance().deleteAllData()
        // Cookies are removed so that no earlier session signs the user in silently.
        // removeAllCookies runs asynchronously and flush persists the change.
        CookieManager.getInstance().apply {
            removeAllCookies(null)
            flush()
        }
        webView.clearCache(true)
        webView.clearFormData()
        webView.clearHistory()
        webView.clearSslPreferences()

        backButton.setOnClickListener {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }

        val link = params.authorization.run {
            // An unparseable authorization URL produces an empty link.
            val parsedUrl = url.toHttpUrlOrNull()?.newBuilder()
            val builder = parsedUrl?.let { builder ->
                this.params.forEach loop@{ entry ->
                    val (key, value) = entry
                    // Keys that appear anywhere in the URL text, even as a substring, are skipped
                    // so they are not added twice.
                    if (url.contains(key)) return@loop

                    // A value containing "+" is added pre-encoded so the "+" stays literal. For
                    // example, a scope of "openid+email" is kept as is rather than becoming
                    // "openid%2Bemail".
                    val contains = value.contains("+")
                    if (contains)
                        builder.addEncodedQueryParameter(key, value)
                    else
                        builder.addQueryParameter(key, value)
                }
                // The forEach mutated parsedUrl in place, so building it includes every added
                // parameter.
                parsedUrl.build().toString()
            }
            builder ?: ""
        }

        Logger.forest.logMessage("Step 0 (link): link=$link")
        webView.loadUrl(link)
        return v
    }

    private fun returnResult(result: AuthResult) {
        val activity = activity
        // If the host activity does not implement SocialAuthCallback, the result is dropped.
        if (activity is SocialAuthCallback) {
            when (result) {
                is AuthResult.Error -> activity.onError(SocialException(message = result.exception.localizedMessage))
                is AuthResult.Success -> activity.onSuccess(
                    SocialAccount(
                        provider = result.provider,
                        accessToken = result.token,
                        first = "",
                        email = "",
                        avatarUrl = "",
                        userId = "",
                        last = ""
                    )
                )
            }
        }
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
}
