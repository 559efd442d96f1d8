/*
 * Navigation options block that only applies NavAnimBlock's transition animations.
 */
package com.lorlalin.shared.features.history

import androidx.navigation.NavOptionsBuilder

internal object NavOptionsBlock : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.anim(NavAnimBlock)
    }
}
