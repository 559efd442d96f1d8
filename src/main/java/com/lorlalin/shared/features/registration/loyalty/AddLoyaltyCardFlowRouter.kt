/*
 * Finds the nested navigation controller of the add-loyalty-card dialog by looking up its host
 * fragment in the parent's child fragment manager.
 */
package com.lorlalin.shared.features.registration.loyalty

import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.lorlalin.orderon.R
import com.lorlalin.shared.presentation.BaseDialogFragment

class AddLoyaltyCardFlowRouter(val parentFragment: BaseDialogFragment) {
    /**
     * Resolved once, on first access; the result stays null if the host fragment was missing at
     * that moment.
     */
    val navController: NavController? by lazy {
        (parentFragment.childFragmentManager.findFragmentById(
            R.id.add_loyalty_card_host_fragment
        ) as? NavHostFragment)?.navController
    }
}
