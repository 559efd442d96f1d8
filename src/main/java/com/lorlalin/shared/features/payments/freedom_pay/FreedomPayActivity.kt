/*
 * Shows the FreedomPay payment page in a WebView and reports success to the caller. It sends Load
 * to PaymentViewModel, and on OpenUrlEffect it records the page's origin and loads the URL with
 * the supplied headers. Page script calls NativeApp.onSuccess, and the activity finishes with
 * RESULT_OK only while the WebView still shows that origin. A loading indicator shows as each page
 * starts and hides once its content is ready to draw.
 */
package com.lorlalin.shared.features.payments.freedom_pay

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.viewModels
import androidx.annotation.Keep
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.presentation.BaseActivity
import com.lorlalin.shared.presentation.BaseViewModel
import timber.log.Timber

class FreedomPayActivity : BaseActivity() {

    override val viewModel by viewModels<PaymentViewModel> { ViewModelFactory() }
    private val toolbar by lazy { findViewById<ToolbarSimple>(R.id.toolbar) }
    val webView by lazy { findViewById<WebView>(R.id.payment_webview) }

    /**
     * Origin of the URL from the last OpenUrlEffect. While it is null, onSuccess does nothing.
     */
    @Volatile
    private var paymentOrigin: String? = null

    private fun originOf(url: String?): String? {
        val uri = url?.let { Uri.parse(it) } ?: return null
        val scheme = uri.scheme?.lowercase() ?: return null
        val host = uri.host?.lowercase() ?: return null
        return "$scheme://$host:${uri.port}"
    }


    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_freedom_pay)

        toolbar?.setNavigationOnClickListener { if (webView.canGoBack()) webView.goBack() else finish() }

        CookieManager.getInstance().setAcceptCookie(true)

        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.domStorageEnabled = true
        webSettings.loadWithOverviewMode = true
        webView.addJavascriptInterface(WebAppInterface(), "NativeApp")

        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                showLoading()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                webView.postVisualStateCallback(0L, PostVisualStateCallback())
            }
        }

        webView.webChromeClient = WebChromeClient()

        viewModel.effects.observe(this, { effect ->
            when (effect) {
                is FreedomPayEffect.OpenUrlEffect -> {
                    paymentOrigin = originOf(effect.url)
                    webView.loadUrl(effect.url, effect.headers)
                }
                else -> Unit
            }
        })
        // The effect observer is registered first, so the OpenUrlEffect produced by Load has a
        // listener.
        viewModel.handleEvent(FreedomPayEvent.Load)
    }


    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    @Keep
    inner class WebAppInterface {
        @JavascriptInterface
        fun onSuccess() {
            // Bridge calls come in off the main thread, and webView.url and finish need the UI
            // thread.
            runOnUiThread {
                val expected = paymentOrigin
                if (expected != null && originOf(webView.url) == expected) {
                    Timber.Forest.d("FreedomPay success!")
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
    }

    inner class PostVisualStateCallback : WebView.VisualStateCallback() {
        override fun onComplete(requestId: Long) {
            hideLoading()
        }
    }
}
