package com.lorlalin.shared.features.inbox

import androidx.fragment.app.Fragment

interface InboxNavigator {

    /**
     * In InboxRouter, navigating before this is called does nothing.
     */
    fun setFragment(fragment: Fragment)

    fun navigateToRegistration()

    fun navigateBack()
}
