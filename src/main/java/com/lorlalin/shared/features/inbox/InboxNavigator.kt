package com.lorlalin.shared.features.inbox

import androidx.fragment.app.Fragment

interface InboxNavigator {

    /**
     * In InboxRouter, navigating before it is set does nothing.
     */
    var fragment: Fragment?

    fun navigateToRegistration()

    fun navigateBack()
}
