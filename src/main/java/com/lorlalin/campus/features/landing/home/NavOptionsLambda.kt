/*
 * Builds nav options with NavOptionsAnimLambda's slides and single-top launching, so navigating to
 * the current top destination does not stack another copy.
 */
package com.lorlalin.campus.features.landing.home

import androidx.navigation.NavOptionsBuilder

object NavOptionsLambda : (NavOptionsBuilder) -> Unit {
    override fun invoke(p1: NavOptionsBuilder) {
        p1.anim(NavOptionsAnimLambda)
        p1.launchSingleTop = true
    }
}
