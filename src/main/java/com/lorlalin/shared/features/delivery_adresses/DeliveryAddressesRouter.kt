/*
 * Exposes the controller of the fragment's nested navigation host, or null when that host is
 * absent or is not a NavHostFragment; lazy caches the first result, null included.
 */
package com.lorlalin.shared.features.delivery_adresses

import androidx.navigation.fragment.NavHostFragment
import com.lorlalin.orderon.R
import com.lorlalin.shared.presentation.BaseFragment

class DeliveryAddressesRouter(val fragment: BaseFragment) {

    val navController by lazy {

        var fragment =
            fragment.childFragmentManager.findFragmentById(R.id.delivery_addresses_host_fragment)
        when (fragment) {
            is NavHostFragment -> {
                fragment.navController
            }
            else -> null
        }
    }
}
