/*
 * Exposes the NavigationDelegate a screen uses to carry out resolved intents.
 */
package com.lorlalin.shared.navigation

interface HasNavigator {
    val navigator: NavigationDelegate
}
