/*
 * Supplies slide animations for navigation: forward moves slide in from the right and out to the
 * left, and back moves reverse that direction.
 */
package com.lorlalin.shared.features.registration.loyalty

import androidx.navigation.AnimBuilder
import com.lorlalin.orderon.R

internal object AddLoyaltyCardAnimOptions : (AnimBuilder) -> Unit {
    override fun invoke(b: AnimBuilder) {
        b.apply {
            enter = R.anim.slide_in_right
            exit = R.anim.slide_out_left
            popEnter = R.anim.slide_in_left
            popExit = R.anim.slide_out_right
        }
    }
}
