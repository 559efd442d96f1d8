/*
 * Nav options that pop back to home_dest inclusively and play the close animation.
 */
package com.lorlalin.campus.features.landing

import androidx.navigation.NavOptionsBuilder
import com.lorlalin.orderon.R

internal val homeNavOptions: (NavOptionsBuilder).() -> Unit = {
    launchSingleTop = false
    popUpTo(R.id.home_dest, popUpToInclusive)
    anim(closeAnimation)
}
