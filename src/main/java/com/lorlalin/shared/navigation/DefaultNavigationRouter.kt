/*
 * Resolves a NavigationRequest into an Intent through FlowIntentFactory. It then hands that intent
 * either to LoginFlowHandler, when the request needs login, or to the caller's NavigationDelegate.
 * All three navigation methods resolve first, so a missing rule throws RuleNotFoundException
 * before any login check. They then wrap the intent, flags and options in a StartIntent. Actions
 * are not routed; they are logged as errors and reported unhandled.
 */
package com.lorlalin.shared.navigation

import actions.Action
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import app.logging.Logger
import com.lorlalin.shared.navigation.login.LoginFlowHandler
import com.lorlalin.shared.navigation.rule.RuleNotFoundException

class DefaultNavigationRouter(
    private val intentFactory: FlowIntentFactory,
    private val loginNavigator: LoginFlowHandler
) : Router {

    override fun handleAction(action: Action): Boolean {
        Logger.logErrorMessage("Action is not supported: $action")
        return false
    }

    override fun navigateForResult(
        delegate: NavigationDelegate,
        requestCode: Int,
        request: NavigationRequest
    ) {
        val requestIntent = resolveIntent(request)
        val navigationIntent = NavigationRoute.StartIntent(requestIntent, request.flags, request.options)
        // When login is required, the built StartIntent and the requestCode go to the login
        // handler instead of starting the target directly.
        if (loginNavigator.needLogin(request)) {
            loginNavigator.launchLogin(delegate, navigationIntent, request, requestCode)
        }
         else {
             delegate.startActivityForResult(requestCode, navigationIntent)
        }
    }

    override fun navigateForResultWithLauncher(
        delegate: NavigationDelegate,
        request: NavigationRequest,
        resultLauncher: ActivityResultLauncher<Intent>
    ) {
        val requestIntent = resolveIntent(request)
        val navigationIntent = NavigationRoute.StartIntent(requestIntent, request.flags, request.options)
        if (loginNavigator.needLogin(request)) {
            // The launcher path has no request code, so the login handler receives null here.
            loginNavigator.launchLogin(delegate, navigationIntent, request, null)
        }
        else {
             delegate.launchForResult(navigationIntent, resultLauncher)
        }
    }

    override fun navigate(
        delegate: NavigationDelegate,
        request: NavigationRequest
    ) {
        val requestIntent = resolveIntent(request)
        val login = loginNavigator.needLogin(request)
        // Start options are dropped when the login flow takes over, while both result paths above
        // keep them.
        val options = if (login) null else request.options
        val flags = request.flags
        val navigationIntent = NavigationRoute.StartIntent(requestIntent, flags, options = options)
        if (login) {
            loginNavigator.launchLogin(delegate, navigationIntent, request, null)
        }
        else {
             delegate.accept(navigationIntent)
        }
    }

    private fun resolveIntent(
        request: NavigationRequest
    ): Intent {
        try {
            val requestIntent = intentFactory.createIntentFor(request.flowClass, request.flowData)
                ?: throw RuleNotFoundException(sourceName, request)
            return requestIntent
        } catch (e: Exception) {
            // A RuleNotFoundException raised inside the try is rethrown as is. Any other failure
            // is wrapped with the original as its cause, so callers only ever catch one exception
            // type.
            throw if (e is RuleNotFoundException) e else RuleNotFoundException(sourceName, request, cause = e)
        }
    }

    val sourceName: String = "App"
}
