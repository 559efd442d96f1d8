/*
 * Navigation options that apply the add-loyalty-card slide animations to a navigate call.
 */
package com.lorlalin.shared.features.registration.loyalty

import androidx.navigation.NavOptionsBuilder

internal object AddLoyaltyCardNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(b: NavOptionsBuilder) {
        b.anim(AddLoyaltyCardAnimOptions)
    }
}
