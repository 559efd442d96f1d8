/*
 * Routes the inbox screen through whichever fragment is attached. Registration is requested for a
 * result via the fragment's NavigationHost router, and going back triggers the activity's back
 * press. Both calls do nothing while fragment is null.
 */
package com.lorlalin.shared.features.inbox

import androidx.fragment.app.Fragment
import com.lorlalin.shared.features.registration.RegistrationNavigationBehavior
import com.lorlalin.shared.navigation.HasNavigator
import com.lorlalin.shared.navigation.NavigationHost
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.presentation.BaseRouter

class InboxRouter: BaseRouter(), InboxNavigator {

    /**
     * Null until the fragment is set.
     */
    override var fragment: Fragment? = null

    override fun navigateToRegistration() {
        // Does nothing unless the fragment is a NavigationHost with a router; it must then also
        // implement HasNavigator, because that cast is unchecked.
        fragment?.let {
            (it as? NavigationHost)?.router?.navigateForResult((it as HasNavigator).navigator,
                1001, // registration request code
                NavigationRequest(RegistrationNavigationBehavior.RegistrationFlowData.RegistrationWithResultFlowData::class.java,
                RegistrationNavigationBehavior.RegistrationFlowData.RegistrationWithResultFlowData())
            )
        }

    }

    override fun navigateBack() {
        fragment?.activity?.onBackPressed()
    }
}
