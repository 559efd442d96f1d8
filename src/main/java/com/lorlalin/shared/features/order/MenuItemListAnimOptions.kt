/*
 * Fade animations used alike for entering, exiting and back-stack pops; MenuItemListNavOptions
 * plugs them into its anim block.
 */
package com.lorlalin.shared.features.order

import androidx.navigation.AnimBuilder
import com.lorlalin.orderon.R

internal val MenuItemListAnimOptions: AnimBuilder.() -> Unit = {
    enter = R.anim.fade_in
    exit = R.anim.fade_out
    popEnter = R.anim.fade_in
    popExit = R.anim.fade_out
}
