/*
 * Sets slide animations so forward navigation slides in from the right and out to the left, with
 * back navigation using the mirrored slides.
 */
package com.lorlalin.campus.features.landing.home

import androidx.navigation.AnimBuilder
import com.lorlalin.orderon.R

object NavOptionsAnimLambda : (AnimBuilder) -> Unit {
    override fun invoke(p1: AnimBuilder) {
        p1.enter = R.anim.slide_in_right
        p1.exit = R.anim.slide_out_left
        p1.popEnter = R.anim.slide_in_left
        p1.popExit = R.anim.slide_out_right
    }
}
