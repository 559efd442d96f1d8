/*
 * Builds NavOptions for the location identifier flow, setting the enter, exit, pop-enter and
 * pop-exit animations to the slide resources below. Each call builds a fresh NavOptions from the
 * same builder lambdas.
 */
package com.lorlalin.shared.features.cpg.flow

import androidx.navigation.AnimBuilder
import androidx.navigation.NavOptions
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.navOptions
import com.lorlalin.orderon.R

private val slideAnimOptions: AnimBuilder.() -> Unit = {
    //animation resources
    enter = R.anim.slide_in_right
    exit = R.anim.slide_out_left
    popEnter = R.anim.slide_in_left
    popExit = R.anim.slide_out_right
}

private val navOptionsBuilder: NavOptionsBuilder.() -> Unit =
    { anim(slideAnimOptions) }

internal fun locationIdentifierOptions(): NavOptions {
    return navOptions(navOptionsBuilder)
}
