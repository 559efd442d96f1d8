/*
 * When the dialog this listener is attached to is dismissed, it asks the flow router's parent
 * fragment's activity to complete the flow, and only does so if that activity implements
 * RegistrationNavigationBehavior.
 */
package com.lorlalin.shared.features.registration.loyalty

import android.content.DialogInterface
import com.lorlalin.shared.features.registration.RegistrationNavigationBehavior

class LoyaltyDismissListener(private val fragment: AddLoyaltyParentFragment) :
    DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface) {
        (fragment.flowRouter.parentFragment.activity as? RegistrationNavigationBehavior)?.completeFlow()
    }
}
