/*
 * Supplies navigation options built once on first use: screens slide in from the right going
 * forward and back from the left when popped.
 */
package com.lorlalin.shared.presentation

import androidx.navigation.navOptions
import com.lorlalin.orderon.R

open class BaseRouter {

    val options by lazy {
        navOptions {
            anim {
                enter = R.anim.slide_in_right
                exit = R.anim.slide_out_left
                popEnter = R.anim.slide_in_left
                popExit = R.anim.slide_out_right
            }
        }
    }

}
