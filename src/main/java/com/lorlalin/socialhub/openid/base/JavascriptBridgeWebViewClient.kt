/*
 * Shows the strategy's refresh spinner from page start to page finish, without looking at the URLs
 * being loaded.
 */
package com.lorlalin.socialhub.openid.base

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient

internal class JavascriptBridgeWebViewClient(
    private val strategy: JavascriptBridgeStrategy
) : WebViewClient() {

    /**
     * Set on the first page start and cleared on finish, so repeated callbacks change the spinner
     * once.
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

}
