/*
 * Routes a user to contact support, choosing the route only from the router type that the flags
 * provider reports. One route opens an in-app web view with the configured contact URL through the
 * navigator. Another jumps to the contact destination in the nav graph. Any other type opens the
 * help destination with an argument bundle built from the order help data.
 */
package com.lorlalin.shared.features.help.contact

import androidx.navigation.NavController
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.base.WebViewActivity
import com.lorlalin.shared.features.help.HelpFlowData
import com.lorlalin.shared.features.help.SupportRouterType
import com.lorlalin.shared.navigation.MutableNavigator
import com.lorlalin.shared.navigation.NavigationDelegate
import com.lorlalin.shared.navigation.NavigationFlags
import com.lorlalin.shared.navigation.NavigationRequest
import config.FeatureFlagsProvider
import extensions.toBundle

class ContactNavigatorImpl(
    private val appSettings: AppSettings,
    private val helpBuildParams: FeatureFlagsProvider
) : HelpContactNavigator {

    override fun navigate(
        navController: NavController,
        navigator: MutableNavigator,
        navigationDelegate: NavigationDelegate,
        routerHelpData: ContactForOrderHelp,
    ) {
        // Only the fallback branch reads routerHelpData, so the first two routes drop any order
        // details they were given.
        when (helpBuildParams.routerType) {
            // When contactUsUrl is null, let skips the call and no navigation happens at all;
            // there is no fallback to another route.
            SupportRouterType.OrderRouter -> appSettings.contactUsUrl?.let {
                navigator.navigate(navigationDelegate, NavigationRequest(
                    flowClass = WebViewActivity.WebViewFlow.ContactUs::class.java,
                    flowData = WebViewActivity.WebViewFlow.ContactUs(it, R.string.mgn_contact_us_root_screen_title),
                    flags = NavigationFlags.DefaultFlags
                ))
            }
            SupportRouterType.ContactRouter -> navController.navigate(R.id.contact_us_dest)
            else -> {
                // NoOrderHelpData maps to the generic contact flow. Order data is copied field by
                // field into ContactForOrderFlowData, so a field added to ContactForOrderHelpData
                // reaches the help screen only if it is also copied here.
                val navFlow = when (routerHelpData) {
                    ContactForOrderHelp.NoOrderHelpData -> HelpFlowData.ContactFlowData
                    is ContactForOrderHelp.ContactForOrderHelpData ->
                        HelpFlowData.ContactForOrderFlowData(restaurantId = routerHelpData.restaurantId, rating = routerHelpData.rating, orderType = routerHelpData.orderType, curbsideInfo = routerHelpData.curbsideInfo, orderNumber = routerHelpData.orderNumber, restaurantName = routerHelpData.restaurantName, time = routerHelpData.time, feedBackMsg = routerHelpData.feedBackMsg, needFromCustomerAdditionalDetails = routerHelpData.needFromCustomerAdditionalDetails)
                }
                // The flow data object reaches the help destination as its argument bundle through
                // toBundle.
                navController.navigate(R.id.help_dest,navFlow.toBundle())
            }
        }
    }
}
