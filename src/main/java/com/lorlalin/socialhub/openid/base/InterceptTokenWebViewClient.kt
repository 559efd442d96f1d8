/*
 * Shows the strategy's refresh spinner while a page loads and hides it when loading finishes.
 * Every URL the WebView is about to follow is passed to the strategy's retrieveCode before default
 * handling.
 */
package com.lorlalin.socialhub.openid.base

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

internal class InterceptTokenWebViewClient(private val strategy: InterceptTokenStrategy) : WebViewClient() {

    /**
     * Lets repeated start or finish callbacks switch the spinner only once per load.
     */
    private var loading = false

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        if (!loading) {
            strategy.refreshLayout.isRefreshing = true
            loading = true
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        if (loading) {
            strategy.refreshLayout.isRefreshing = false
            loading = false
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {

        val link = request.url.toString()

        strategy.retrieveCode(link)

        // The default returns false, so the WebView still loads the link after retrieveCode has
        // seen it.
        return super.shouldOverrideUrlLoading(view, request)
    }
}
