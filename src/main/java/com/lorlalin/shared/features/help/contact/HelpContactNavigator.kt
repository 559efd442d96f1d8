/*
 * Navigation contract for reaching contact support. Callers without order details can omit
 * routerHelpData, which defaults to the no-order case.
 */
package com.lorlalin.shared.features.help.contact

import androidx.navigation.NavController
import com.lorlalin.shared.navigation.MutableNavigator
import com.lorlalin.shared.navigation.NavigationDelegate

interface HelpContactNavigator {
    fun navigate(
        navController: NavController,
        navigator: MutableNavigator,
        navigationDelegate: NavigationDelegate,
        routerHelpData: ContactForOrderHelp = ContactForOrderHelp.NoOrderHelpData
    )
}
