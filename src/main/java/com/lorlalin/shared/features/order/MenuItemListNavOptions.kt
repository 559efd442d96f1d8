/*
 * Navigation options that avoid stacking a second copy of the top destination and use the fade
 * animations.
 */
package com.lorlalin.shared.features.order

import androidx.navigation.NavOptionsBuilder

internal val MenuItemListNavOptions: NavOptionsBuilder.() -> Unit = {
    launchSingleTop = true
    anim(MenuItemListAnimOptions)
}
