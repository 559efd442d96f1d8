package com.lorlalin.socialhub.openid.base

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.auth.result.AuthResult
import com.lorlalin.socialhub.openid.base.data.OpenProvider

/**
 * How the remote login page gets its token: a provider that names the redirect's success field has
 * the code read off the redirect (and exchanged when it has a token endpoint); any other page hands
 * the token back through its JavaScript bridge.
 */
fun LifecycleCoroutineScope.createTokenStrategy(
    refreshLayout: SwipeRefreshLayout,
    provider: OpenProvider,
    callback: (AuthResult) -> Unit,
): WebViewHandlerProvider =
    if (provider.authorization.successField != null) {
        InterceptTokenStrategy(this, refreshLayout, provider, callback)
    } else {
        JavascriptBridgeStrategy(refreshLayout, provider, callback)
    }
