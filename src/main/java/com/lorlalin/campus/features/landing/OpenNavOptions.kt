/*
 * Nav options that only apply the open and pop animations.
 */
package com.lorlalin.campus.features.landing

import androidx.navigation.NavOptionsBuilder

internal val openNavOptions: (NavOptionsBuilder).() -> Unit = {
    anim(openAnimation)
}
