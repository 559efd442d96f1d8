/*
 * Navigation animation setup that uses the close enter and exit animations for forward
 * transitions.
 */
package com.lorlalin.campus.features.landing

import androidx.navigation.AnimBuilder
import com.lorlalin.orderon.R

internal val closeAnimation: AnimBuilder.() -> Unit = {
    enter = R.anim.fragment_close_enter
    exit = R.anim.fragment_close_exit
}
