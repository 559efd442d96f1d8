/*
 * Tells whether a navigation was handled or left unhandled.
 */
package com.lorlalin.shared.navigation

sealed class NavigationOutcome {
    object Handled : NavigationOutcome()
    object Unhandled : NavigationOutcome()
}
