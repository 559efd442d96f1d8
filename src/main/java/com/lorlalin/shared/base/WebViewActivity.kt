/*
 * Screen that shows one web page chosen by a WebViewFlow passed in the intent. onCreate binds the
 * toolbar and WebView by hand into a Triple, sets the title and back action, then loads the URL.
 * Back presses step through web history before leaving, and the page client toggles the base
 * activity's loading indicator.
 */
package com.lorlalin.shared.base

import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.Triple
import com.lorlalin.orderon.R
import androidx.viewbinding.ViewBindings
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.presentation.BaseActivity
import com.lorlalin.shared.presentation.BaseViewModel
import kotlinx.parcelize.Parcelize

class WebViewActivity : BaseActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Throws if the extra is missing, and the cast throws if it is another FlowData type.
		val flowData = requireNotNull(intent.getParcelableExtra<FlowData>("extra_flow_data")) as WebViewFlow

		val view = layoutInflater.inflate(R.layout.activity_web_view, null, false)
		// Tracks which view is being looked up, so the exception below names the first one
		// missing.
		var missingId = R.id.toolbar
		val toolbar = ViewBindings.findChildViewById(view, R.id.toolbar) as ToolbarSimple?
		if (toolbar != null) {
			missingId = R.id.webView
			val webView = ViewBindings.findChildViewById(view, R.id.webView) as WebView?
			if (webView != null) {
				val layout = view as ConstraintLayout
				binding = Triple(layout, toolbar, webView)
				setContentView(layout)

				// -1 means no title; otherwise ToolbarSimple's setTitle(int) writes into its
				// custom title view.
				flowData.titleRes.takeUnless { it == -1 }?.let {
					binding.second.setTitle(it)
				}
				binding.second.setNavigationOnClickListener { onBackPressed() }

				val url = flowData.url

				with(binding.third) {
					settings.javaScriptEnabled = true
					settings.domStorageEnabled = true
					webChromeClient = WebChromeClient()
					webViewClient = WebClient()

					loadUrl(url)
				}
				return
			}
		}
		val resourceName = view.resources.getResourceName(missingId)
		throw NullPointerException("Missing required view with ID: " + resourceName)
	}

	override fun onBackPressed() {
		// Steps back through the page history first and leaves the activity only when there is
		// none.
		if (binding.third.canGoBack()) {
			binding.third.goBack()
		} else {
			super.onBackPressed()
		}
	}

	lateinit var binding: Triple<ConstraintLayout, ToolbarSimple, WebView>

	inner class WebClient : WebViewClient() {

		override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
			super.onPageStarted(view, url, favicon)
			// Page callbacks can arrive after the activity is destroyed, and this check keeps them
			// from touching the loading UI then.
			if (!isDestroyed) {
				showLoading()
			}
		}

		override fun onPageFinished(view: WebView?, url: String?) {
			super.onPageFinished(view, url)
			if (!isDestroyed) {
				hideLoading()
			}
		}
	}

	/**
	 * Parcelable destinations; two supply a default title, and the rest need one from the caller.
	 */
	sealed class WebViewFlow : FlowData {

		abstract val url: String
		abstract val titleRes: Int

		@Parcelize
		class TermsAndConditions(override val url: String, @StringRes override val titleRes: Int = R.string.mgn_side_menu_item_legal_stuff) : WebViewFlow()

		@Parcelize
		class PrivacyStatement(override val url: String, @StringRes override val titleRes: Int = R.string.mgn_privacy_statement_label) : WebViewFlow()

		@Parcelize
		class DiningWebsite(override val url: String, @StringRes override val titleRes: Int) : WebViewFlow()

		@Parcelize
		class LoyaltyProgramExplanation(override val url: String, @StringRes override val titleRes: Int) : WebViewFlow()

		@Parcelize
		class ContactUs(override val url: String, @StringRes override val titleRes: Int) : WebViewFlow()

		@Parcelize
		class PrivacyPolicy(override val url: String, @StringRes override val titleRes: Int) : WebViewFlow()

		@Parcelize
		class MenuInfo(override val url: String, @StringRes override val titleRes: Int) : WebViewFlow()
	}

	/**
	 * This screen has no view model.
	 */
	override val viewModel: BaseViewModel<*, *, *>?
		get() = null
}
