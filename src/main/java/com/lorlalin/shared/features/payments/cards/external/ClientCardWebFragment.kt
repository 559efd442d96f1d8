/*
 * Shows an external card program's login page in a WebView and turns the token that page yields
 * into an event on the cards view model. onCreateView reads the PaymentCardProgram argument,
 * builds an AuthorizationInfo and OpenProvider from it, and passes them to createTokenStrategy
 * with returnResult as the callback. The strategy's handler is then attached to the WebView.
 * Stored web data, cookies, cache and history are wiped before the URL from the arguments is
 * loaded, with the program's redirect URL added as a query parameter when one is set.
 */
package com.lorlalin.shared.features.payments.cards.external

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebStorage
import android.webkit.WebView
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.features.payments.cards.CustomerCardsViewModel
import com.lorlalin.shared.features.payments.cards.PaymentCardsContract
import com.lorlalin.shared.features.payments.cards.ViewModelFactory
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.util.activityViewModelDelegate
import com.lorlalin.socialhub.openid.base.createTokenStrategy
import com.lorlalin.socialhub.openid.base.WebViewHandlerProvider
import com.lorlalin.socialhub.openid.base.data.AuthorizationInfo
import app.auth.result.AuthResult
import com.lorlalin.socialhub.openid.base.data.OpenProvider
import javax.inject.Inject

class ClientCardWebFragment: BaseFragment() {

    companion object {
        /**
         * As a colour int, 0 has alpha 0, so the WebView background becomes transparent.
         */
        private const val DEFAULT_VALUE = 0
    }

    private lateinit var webView: WebView

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    @Inject
    lateinit var appSettings: AppSettings

    /**
     * Assigned in onCreateView before createTokenStrategy is called, so returnResult can read it
     * when a token arrives.
     */
    private lateinit var paymentCardProgram: PaymentCardProgram

    /**
     * Not injected despite being public; onCreateView fills it from createTokenStrategy.
     */
    lateinit var tokenRetrieveStrategy: WebViewHandlerProvider

    /**
     * Obtained through activityViewModelDelegate with a ViewModelFactory; returnResult sends the
     * received token to it.
     */
    override val viewModel: CustomerCardsViewModel by activityViewModelDelegate {
        ViewModelFactory()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so appSettings is already set when the base
        // class's onCreate runs.
        SharedApplication.INSTANCE.appComponent.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(R.layout.fragment_client_card_web_view, container, false)

        webView = view.findViewById(R.id.webView)
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout)
        // Pull-to-refresh reloads the current page; the same layout is also handed to
        // createTokenStrategy.
        swipeRefreshLayout.setOnRefreshListener { webView.reload() }

        val paymentCardProgramExtra = arguments?.getParcelable<PaymentCardProgram>(
            "arg_payment_card_program"
        )
        // A missing program argument fails here with IllegalArgumentException, before any WebView
        // setup.
        requireNotNull(paymentCardProgramExtra) {
            "Payment card program cannot be null for ClientCardWebFragment"
        }
        paymentCardProgram = paymentCardProgramExtra
        // Example: authVersion 2 gives params {"AuthVersion": "2"}; a null authVersion gives an
        // empty map.
        val config = paymentCardProgram.authVersion?.let {
            mapOf(
                "AuthVersion" to it.toString()
            )
        } ?: emptyMap()
        // A null tokeSuccessField falls back to the field name "token".
        val openid = AuthorizationInfo(
            successField = paymentCardProgram.tokeSuccessField ?: "token",
            url = paymentCardProgram.authServiceUrl ?: "",
            params = config
        )
        // programName fills both name and provider; brandId, logout and tokenExchange are left
        // null.
        val appId = OpenProvider(
            authorization = openid,
            brandId = null,
            logout = null,
            name = paymentCardProgram.programName,
            provider = paymentCardProgram.programName,
            tokenExchange = null
        )
        // The strategy gets the view lifecycle's scope, which is cancelled when the view is
        // destroyed, and ::returnResult receives each AuthResult.
        tokenRetrieveStrategy = viewLifecycleOwner.lifecycleScope.createTokenStrategy(
            swipeRefreshLayout,
            appId,
            ::returnResult
        )

        val toolbar = view.findViewById<ToolbarSimple>(R.id.toolbar)
        // The back arrow goes through the activity's back handling.
        toolbar?.setNavigationOnClickListener(View.OnClickListener { requireActivity().onBackPressed() })
        toolbar?.setTitleText(paymentCardProgram.programName)

        webView.setBackgroundColor(DEFAULT_VALUE)
        // JavaScript, script-opened windows and DOM storage are enabled for the login page; pinch
        // zoom works while the on-screen zoom buttons stay hidden.
        webView.settings?.let {
            it.javaScriptEnabled = true
            it.javaScriptCanOpenWindowsAutomatically = true
            it.domStorageEnabled = true
            it.useWideViewPort = true
            it.builtInZoomControls = true
            it.displayZoomControls = false
            it.loadWithOverviewMode = true
            it.setSupportZoom(true)
        }
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY)
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        webView.webChromeClient = WebChromeClient()

        // Attach the WebView to the strategy in order to handle data
        tokenRetrieveStrategy.handler(webView)

        // Clearing runs before loadUrl, so the page starts without a session from an earlier
        // login. WebStorage and CookieManager are process-wide, so this also clears data that
        // other WebViews in the app hold.
        WebStorage.getInstance().deleteAllData()
        CookieManager.getInstance().removeAllCookies(null)
        // flush writes the cookie removal to persistent storage.
        CookieManager.getInstance().flush()

        webView.clearCache(true)
        webView.clearFormData()
        webView.clearHistory()
        webView.clearSslPreferences()

        // A missing URL argument throws IllegalArgumentException.
        val url = arguments?.getString("arg_url", null)
            ?: throw IllegalArgumentException("Url for external client card provider login cannot be null")

        // When the program has a redirect URL, it is added as the "redirecturl"
        // query parameter, percent-encoded by Uri.Builder.
        val uri = if (paymentCardProgram.redirectUrl.isNullOrBlank()) {
            url
        } else {
            // If the URL already has a query, the parameter is appended after it with &; for
            // example a redirect value of x y becomes redirecturl=x%20y.
            Uri.parse(url)
                .buildUpon()
                .appendQueryParameter("redirecturl", paymentCardProgram.redirectUrl.orEmpty())
                .build()
                .toString()
        }
        webView.loadUrl(uri)

        return view
    }

    /**
     * Only AuthResult.Success is acted on, and it is sent together with the program; any other
     * result is dropped without feedback.
     */
    private fun returnResult(authResult: AuthResult) {
        if (authResult is AuthResult.Success) {
            viewModel.handleEvent(
                PaymentCardsContract.Event.OnExternalTokenReceivedEvent(
                    token = authResult.token,
                    program = paymentCardProgram
                )
            )
        }
    }
}
