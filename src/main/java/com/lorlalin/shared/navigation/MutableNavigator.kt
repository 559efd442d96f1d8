package com.lorlalin.shared.navigation

import actions.Action
import actions.ActionInterceptor
import routing.FlowHandler

/**
 * [Router] with the [add][MutableNavigator.addRule] rules
 * to transform [NavigationRequests][NavigationRequest] into [NavigationRoutes][NavigationRoute]
 */
interface MutableNavigator : Router {

    /**
     * install a handler to prevent an [Action] from finding its way to a
     * sub [Navigator]
     */
    fun addHandler(handler: ActionInterceptor<*>)

    /**
     * Install a rule as the next navigation to be matched against a
     * [NavigationRequest]
     *
     * This works as a LIFO list so that after-the-fact [addRule] calls take precedence
     * over previously-added rules.
     */
    fun addRule(rule: FlowHandler<*>)

    // The names the card dialogs hand their result back to the opening screen by
    fun setResult(result: Action) = handleAction(result)
    fun publishResult(result: Action) = handleAction(result)
}
