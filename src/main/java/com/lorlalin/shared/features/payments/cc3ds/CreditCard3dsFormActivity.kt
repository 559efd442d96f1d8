/*
 * Shows a 3-D Secure HTML form in a WebView and turns navigation to one of two check paths into an
 * activity result. onCreate reads the HTML from the intent's flow data, injects AppSettings,
 * builds the failure and success paths from the client app id, and loads the HTML. The
 * WebViewClient then inspects each requested URL. A loading dialog is shown on every page start,
 * and a shared Handler hides it one second after the latest page finishes, so the dialog stays up
 * across redirect chains.
 */
package com.lorlalin.shared.features.payments.cc3ds

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.Toolbar
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.presentation.BaseActivity
import com.lorlalin.shared.presentation.BaseViewModel
import javax.inject.Inject
import timber.log.Timber
import okio.ByteString.Companion.encode

class CreditCard3dsFormActivity : BaseActivity() {

    override val viewModel: BaseViewModel<*, *, *>?
        get() = null

    @Inject lateinit var settings: AppSettings

    private val handler = Handler()
    private var webView: WebView? = null

    /**
     * Cancels any pending hide so that a new page start keeps the dialog up. It shows the dialog
     * only when none exists, so a redirect does not open a second one.
     */
    override fun showLoading() {
        handler.removeCallbacks(timeoutRunnable)

        if (loadingDialog == null)
            super.showLoading()
    }

    @SuppressLint("SetJavaScriptEnabled")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The activity cannot work without its HTML, so a missing extra throws
        // IllegalStateException.
        val flowData = intent?.getParcelableExtra<CreditCard3dSecureFormFlowData>("extra_flow_data")
            ?: error("Flow data is required")
        SharedApplication.INSTANCE.appComponent.inject(this)

        setContentView(R.layout.activity_credit_card_3d_secure_form)

        findViewById<Toolbar>(R.id.toolbar)
            ?.setNavigationOnClickListener {
                onBackPressed()
            }

        // Both paths are matched against only the path of a requested URL, ignoring case, host and
        // query.
        val failurePath = "/v2/clientApps/${settings.clientAppId()}/threeDSecure/check/failed"
        val successPath = "/v2/clientApps/${settings.clientAppId()}/threeDSecure/check/success"

        findViewById<WebView>(R.id.webView).apply {
            // Inside apply this name resolves to the WebView's WebSettings, not the injected
            // AppSettings that the two paths above used.
            val settings = settings

            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            webChromeClient = WebChromeClient()
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    val handler = this@CreditCard3dsFormActivity.handler
                    handler.removeCallbacks(timeoutRunnable)
                    // Restarts the one-second countdown. If another page starts first, showLoading
                    // cancels it, so loading hides only once the last page of a chain has been
                    // finished for a second.
                    handler.postDelayed(timeoutRunnable, 1000)
                    super.onPageFinished(view, url)
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    showLoading()
                }

                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    val logger = Timber.Forest
                    logger.tag("3dSecure")
                    logger.d("Requested resource: ${request?.method} ${request?.url.toString()}")
                    // A request without a URL falls back to the WebView's default handling.
                    val requestUrl = request?.url ?: return super.shouldOverrideUrlLoading(view, request)
                    val dolphinCorrectPath = requestUrl.path ?: ""

                    return when {
                        // Returning true stops the WebView from loading the URL. Both outcomes use
                        // RESULT_OK, and the result's success flag tells them apart. A failure URL
                        // without a message query parameter reports "Failure".
                        dolphinCorrectPath.equals(failurePath, true) -> {
                            val message = requestUrl.getQueryParameter("message")
                                ?: "Failure"
                            setResult(RESULT_OK, Intent().putExtra("extra_result", CreditCard3dsFormResult(message, false)))
                            finish()
                            true
                        }
                        dolphinCorrectPath.equals(successPath, true) -> {
                            setResult(RESULT_OK, Intent().putExtra("extra_result", CreditCard3dsFormResult("", true)))
                            finish()
                            true
                        }
                        else -> {
                            super.shouldOverrideUrlLoading(view, request)
                        }
                    }
                }
            }
            // Base64-encoding the UTF-8 bytes lets loadData take the HTML without escaping
            // characters such as # or %.
            loadData(flowData.html.encode(Charsets.UTF_8).base64(), "text/html; charset=utf-8", "base64")
            // The reference is kept so that onDestroy can tear the WebView down.
            this@CreditCard3dsFormActivity.webView = this
        }
    }

    override fun onDestroy() {
        // Clears cache and history, pauses the WebView and detaches its children before the
        // reference is dropped.
        webView?.apply {
            clearCache(true)
            clearHistory()
            onPause()
            removeAllViews()
            destroyDrawingCache()
            webChromeClient = null
        }
        webView = null
        super.onDestroy()
    }

    override fun onStop() {
        // Stops a pending hide from running once the activity is no longer visible.
        handler.removeCallbacks(timeoutRunnable)
        super.onStop()
    }

    private val timeoutRunnable = Runnable {
        hideLoading()
    }
}
