/*
 * Receives a token that the loaded page pushes through JavaScript. The handler exposes a
 * WebAppInterface to page script as the global object "NativeApp" and installs a
 * JavascriptBridgeWebViewClient. A script call to NativeApp.onSuccess(token) then reaches the
 * callback as AuthResult.Success, tagged with the provider's name.
 */
package com.lorlalin.socialhub.openid.base

import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.annotation.Keep
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.auth.result.AuthResult
import app.logging.Logger
import com.lorlalin.socialhub.openid.base.data.OpenProvider

class JavascriptBridgeStrategy(
    val refreshLayout: SwipeRefreshLayout,
    private val provider: OpenProvider,
    private val callback: (AuthResult) -> Unit,
) : WebViewHandlerProvider {

    /**
     * Each read of handler creates a fresh interface object.
     */
    override val handler: (WebView) -> Unit
        get() = { webView ->
            webView.addJavascriptInterface(WebAppInterface(), "NativeApp")
            webView.webViewClient = JavascriptBridgeWebViewClient(this)
        }

    /**
     * Used by the JavascriptInterface method to capture the returned token from
     * the web page.
     */
    @Keep
    @Suppress("unused")
    inner class WebAppInterface {
        /**
         * WebView calls JavascriptInterface methods on a background thread, not the main thread,
         * so the callback runs there too.
         */
        @JavascriptInterface
        fun onSuccess(token: String) {
            Logger.forest.logMessage("Success")

            val result = AuthResult.Success(token, provider.provider)
            callback(result)
        }
    }
}
