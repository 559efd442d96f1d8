/*
 * Models the outcomes of routing. A route is either nothing, a ready StartIntent that bundles an
 * intent, NavigationFlags and options for a delegate, or a RouteRequest that is carried out later
 * through execute.
 */
package com.lorlalin.shared.navigation

import android.content.Intent
import android.os.Bundle

sealed class NavigationRoute {
    object EmptyRoute: NavigationRoute()

    data class StartIntent(
        val intent: Intent,
        val lauchFlags: NavigationFlags,
        val options: Bundle? = null
    ) : NavigationRoute()

    sealed class RouteRequest : NavigationRoute() {
        data class StartForResultRouteRequest(
            val requestCode: Int,
            val request: NavigationRequest,
            private val delegate: NavigationDelegate
        ): RouteRequest() {
            override fun execute() {

            }
        }

        abstract fun execute()
    }
}
