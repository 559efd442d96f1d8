/*
 * Shows the fragment's refresh spinner during page loads. It also passes every URL the WebView is
 * about to follow to LoginWebFragment.handleRedirectUri, which decides whether that URL is the
 * login redirect. Failures in that step are logged and dispatched as an AuthResult.Error.
 */
package com.lorlalin.socialhub.openid.base

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.logging.Logger
import app.auth.result.AuthResult
import retrofit2.HttpException

internal class LoginWebViewClient(
    private val fragment: LoginWebFragment
) : WebViewClient() {

    /**
     * Lets repeated start or finish callbacks change the spinner only once per load.
     */
    private var loading = false

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        if (!loading) {
            fragment.swipeRefreshLayout.isRefreshing = true
            loading = true
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        if (loading) {
            fragment.swipeRefreshLayout.isRefreshing = false
            loading = false
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {

        val url = request.url.toString()

        val message = "Step 1 (retrieve URL): url=$url"
        try {
            Logger.forest.debug(message)
            val parsedUri: Uri = Uri.parse(url)

            fragment.handleRedirectUri(parsedUri)

        } catch (t: Exception) {
            if (t is HttpException) {
                val errorMessage = t.response()?.errorBody()?.string()
                Logger.forest.error(errorMessage)
            } else {
                Logger.forest.exception(t)
            }
            fragment.dispatchResult(AuthResult.Error(t))
        }

        // Returns the default false even for the redirect, so the WebView still loads that URI
        // after the code has been handed off.
        return super.shouldOverrideUrlLoading(view, request)
    }
}
