/*
 * Applies the fragment open animations for forward navigation and the close animations when
 * popping back, as a reusable anim block.
 */
package com.lorlalin.shared.features.history

import androidx.navigation.AnimBuilder
import com.lorlalin.orderon.R

internal object NavAnimBlock : (AnimBuilder) -> Unit {
    override fun invoke(builder: AnimBuilder) {
        builder.enter = R.anim.fragment_open_enter
        builder.exit = R.anim.fragment_open_exit
        builder.popEnter = R.anim.fragment_close_enter
        builder.popExit = R.anim.fragment_close_exit
    }
}
