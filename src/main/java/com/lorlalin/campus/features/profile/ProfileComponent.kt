/*
 * Extension members that fill the profile and change-password fragments' routers from factory
 * results, and expose the profile view model on AppListener.
 */
package com.lorlalin.campus.features.profile

import app.di.SharedAppComponent
import app.di2.AppListener
import com.lorlalin.shared.features.profile.profileViewModel
import app.ui.injection.ProviderFactory
import com.lorlalin.shared.features.profile.ProfileRouter
import com.lorlalin.shared.features.profile.password.ChangePasswordNavigator
import javax.inject.Provider

// The profile screens' members of the app component.

fun SharedAppComponent.injectProfileFragment(customProfileFragment: CustomProfileFragment) {
    // The factory's result is cast to ProfileRouter, and the cast throws ClassCastException if it
    // is anything else.
    customProfileFragment.profileRouter = ProviderFactory(Provider<Any?> { helpContactNavigator() }, 6).get() as ProfileRouter
}

fun SharedAppComponent.injectChangePasswordFragment(customChangePasswordFragment: CustomChangePasswordFragment) {
    // This cast likewise throws if the factory's result is not a ChangePasswordNavigator.
    customChangePasswordFragment.changePasswordRouter =
        ServiceFactory(Provider { resources }, 0).get() as ChangePasswordNavigator
}

/**
 * A getter, so every read calls profileViewModel() again.
 */
val AppListener.profileComponent
    get() = profileViewModel()
