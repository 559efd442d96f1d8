package com.lorlalin.shared.features.registration.signup

/**
 * Implemented by screens that switch between the signup pages.
 */
interface PageNavigator {
    fun navigateToPage(child: NavigationPage)
}
