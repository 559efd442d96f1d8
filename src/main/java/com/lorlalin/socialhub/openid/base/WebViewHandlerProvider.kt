/*
 * Supplies a function that receives a WebView and returns nothing.
 */
package com.lorlalin.socialhub.openid.base

import android.webkit.WebView

interface WebViewHandlerProvider {

    val handler: (WebView) -> Unit

}
