/*
 * Single-method contract for anything that can carry out a StartIntent.
 */
package com.lorlalin.shared.navigation

interface IntentConsumer {
    fun accept(navigationIntent: NavigationRoute.StartIntent)
}
