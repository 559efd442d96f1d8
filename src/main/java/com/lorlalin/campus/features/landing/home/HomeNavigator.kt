/*
 * Gives home navigation code one place to reach the fragment, controller, NavController, context
 * and app settings. The last three are read once at construction, so the navigator must be built
 * while the fragment is attached, or requireContext throws.
 */
package com.lorlalin.campus.features.landing.home

import android.content.Context
import androidx.navigation.NavController
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.base.WebViewActivity
import com.lorlalin.shared.features.help.contact.HelpContactNavigator
import com.lorlalin.shared.navigation.NavigationFlags
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.util.CollectionsUtil

class HomeNavigator(
    val fragment: CustomHomeFragment,
    val controller: CustomHomeControllerImpl,
    val helpRouter: HelpContactNavigator
) {
    val navController: NavController = CollectionsUtil.findNavController(fragment)
    val context: Context = fragment.requireContext()
    val appSettings: AppSettings = fragment.appSettings

    /**
     * Built only on first access.
     */
    val navOptions by lazy { NavOptionsProvider() }

    /**
     * Make a web view activity request.
     */
    fun openWebView(flow: WebViewActivity.WebViewFlow) {
        // The request is keyed by the flow's runtime class and carries the flow itself.
        fragment.router.navigate(fragment.navigator, NavigationRequest(flow::class.java, flow, NavigationFlags.DefaultFlags))
    }
}
