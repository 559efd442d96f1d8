/*
 * Plays open animations when navigating forward and close animations on pop, so back transitions
 * mirror forward ones.
 */
package com.lorlalin.campus.features.landing

import androidx.navigation.AnimBuilder
import com.lorlalin.orderon.R

internal val openAnimation: AnimBuilder.() -> Unit = {
    enter = R.anim.fragment_open_enter
    exit = R.anim.fragment_open_exit
    popEnter = R.anim.fragment_close_enter
    popExit = R.anim.fragment_close_exit
}
