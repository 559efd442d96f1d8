/*
 * Supplies slide animations for forward navigation: new pages enter from the right, old ones leave
 * left, and popping back reverses both directions.
 */
package com.lorlalin.shared.features.migration.flow

import androidx.navigation.NavOptionsBuilder
import com.lorlalin.orderon.R

internal class NavOptionsConfig : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.anim {
            enter = R.anim.slide_in_right
            exit = R.anim.slide_out_left
            popEnter = R.anim.slide_in_left
            popExit = R.anim.slide_out_right
        }
    }
}
