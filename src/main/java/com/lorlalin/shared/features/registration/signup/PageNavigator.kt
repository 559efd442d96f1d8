package com.lorlalin.shared.features.registration.signup

/**
 * Implemented by screens that switch between the signup pages.
 */
interface PageNavigator {
    fun navigateToPage(child: NavigationPage)

    // Told which page a child shows when it resumes; the sign-up screen needs no more than its
    // own back stack for that.
    fun onPageShown(child: NavigationPage) = Unit
}
