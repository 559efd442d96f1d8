/*
 * Routes navigation requests and actions through stacks of rules and handlers, and passes anything
 * unmatched to an optional fallback router. Rules and handlers are both inserted at the head, so
 * the most recently added one is tried first. Each navigation entry point takes the first rule
 * that matches, turns its route into a call on the NavigationDelegate, and recurses on this
 * navigator when the route carries a follow-up request. With no matching rule, the same call goes
 * to the fallback, and a RuleNotFoundException from it is rewrapped; without a fallback, the
 * exception is thrown directly.
 */
package com.lorlalin.shared.navigation

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import app.logging.Logger
import com.lorlalin.shared.navigation.rule.RuleNotFoundException
import java.util.LinkedList
import actions.Action
import actions.ActionHandler
import actions.ActionInterceptor
import routing.FlowHandler
import routing.RuleEntry

/**
 * name only labels log lines and RuleNotFoundException; a null fallbackRouter makes unmatched
 * requests throw and unmatched actions return false.
 */
internal class Navigator(
    val name: String,
    private val fallbackRouter: Router?
) : MutableNavigator {

    /**
     * addRule inserts at index 0, so if rule A and then rule B both match a request, firstOrNull
     * picks B.
     */
    private val rules = LinkedList<RuleEntry>()
    private val handlers = LinkedList<ActionHandler>()

    init {
        Logger.logWarningMessage("Navigator:$name created")
    }

    /**
     * Returns true when the first handler whose canHandle is true has run; otherwise returns the
     * fallback's answer, or false when there is no fallback.
     */
    override fun handleAction(action: Action): Boolean {
        Logger.logWarningMessage("Navigator:$name dispatchAction $action")
        return (handlers.firstOrNull { it.canHandle(action) }?.let {
            it.handle(action)
            true
        } ?: if (fallbackRouter is Router) {
            fallbackRouter.handleAction(action)
        } else false)
    }

    /**
     * Finds a single NavigationRoute for the incoming [NavigationRequest] and provides
     * it to the [NavigationDelegate]. If no such route is found the [fallbackRouter]
     * is provided with the [request] via [navigateForResult].
     * If no [fallbackRouter] is provided an Exception is thrown.
     */
    override fun navigateForResult(
        delegate: NavigationDelegate,
        requestCode: Int,
        request: NavigationRequest
    ) {
        Logger.logWarningMessage("ActivityNavigator:$name startForResult $request")
        rules.firstOrNull { it.matches(request) }
            ?.let { rule ->
                when (val route = rule.route(request)) {
                    is NavigationRoute.StartIntent -> {
                        delegate.startActivityForResult(requestCode, route)
                    }
                    is NavigationRoute.RouteRequest -> {
                        // run the route's setup, then navigate with the request it carries
                        (route as? NavigationRoute.RouteRequest.StartForResultRouteRequest)?.let {
                            // execute runs before the follow-up is routed. The follow-up goes
                            // through this navigator's rules from the top, with the route's own
                            // requestCode. Other RouteRequest kinds do nothing.
                            it.execute()
                            this.navigateForResult(delegate, it.requestCode, it.request)
                        }
                        Unit
                    }
                    // Every branch yields Unit, so the elvis below runs only when no rule matched.
                    NavigationRoute.EmptyRoute -> Unit
                }
            } ?: (fallbackRouter ?: throw RuleNotFoundException(name, request, rules))
            .run {
                try {
                    this.navigateForResult(delegate, requestCode, request)
                } catch (ex: RuleNotFoundException) {
                    // Rewraps the fallback's failure with this navigator's name and rules and
                    // keeps the inner exception as its cause, so nested navigators report a chain.
                    throw RuleNotFoundException(name, request, rules, ex)
                }
            }
    }

    /**
     * Same dispatch as navigateForResult, but the result goes through resultLauncher instead of a
     * request code, and a follow-up request reuses the same launcher.
     */
    override fun navigateForResultWithLauncher(
        delegate: NavigationDelegate,
        request: NavigationRequest,
        resultLauncher: ActivityResultLauncher<Intent>
    ) {
        Logger.logWarningMessage("ActivityNavigator:$name startForResult $request")
        rules.firstOrNull { it.matches(request) }
            ?.let { rule ->
                when (val route = rule.route(request)) {
                    is NavigationRoute.StartIntent ->
                        delegate.launchForResult(route, resultLauncher)

                    is NavigationRoute.RouteRequest -> {
                        (route as? NavigationRoute.RouteRequest.StartForResultRouteRequest)?.let {
                            it.execute()
                            this.navigateForResultWithLauncher(delegate, it.request, resultLauncher)
                        }
                        Unit
                    }
                    NavigationRoute.EmptyRoute -> Unit
                }
            } ?: (fallbackRouter ?: throw RuleNotFoundException(name, request, rules))
            .run {
                try {
                    this.navigateForResultWithLauncher(delegate, request, resultLauncher)
                } catch (ex: RuleNotFoundException) {
                    throw RuleNotFoundException(name, request, rules, ex)
                }
            }
    }

    override fun addHandler(handler: ActionInterceptor<*>) {
        handlers.add(0, handler)
    }

    override fun addRule(rule: FlowHandler<*>) {
        rules.add(0, rule)
        Logger.logWarningMessage("Navigator:$name add rule ${rule.describe()}")
    }

    override fun navigate(delegate: NavigationDelegate, request: NavigationRequest) {
        Logger.logWarningMessage("Navigator:$name start $request")
        rules.firstOrNull { it.matches(request) }
            ?.let { rule ->
                when (val r = rule.route(request)) {
                    is NavigationRoute.StartIntent -> {
                        // accept hands the intent route to the delegate without asking for a
                        // result.
                        delegate.accept(r)
                    }
                    is NavigationRoute.RouteRequest -> {
                        (r as? NavigationRoute.RouteRequest.StartForResultRouteRequest)
                            ?.let {
                                it.execute()
                                // A follow-up from plain navigate is started for a result, using
                                // the route's requestCode.
                                this.navigateForResult(delegate, it.requestCode, it.request)
                            }
                        Unit
                    }
                    NavigationRoute.EmptyRoute -> Unit
                }
            } ?: (fallbackRouter ?: throw RuleNotFoundException(name, request, rules))
            .run {
                try {
                    // The fallback gets the original request.
                    this.navigate(delegate, request)
                } catch (ex: RuleNotFoundException) {
                    throw RuleNotFoundException(name, request, rules, ex)
                }
            }
    }
}
