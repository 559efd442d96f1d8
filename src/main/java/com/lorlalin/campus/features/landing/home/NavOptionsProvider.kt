/*
 * Returns NavOptions built by the shared navOptions helper from NavOptionsLambda on each call.
 */
package com.lorlalin.campus.features.landing.home

import androidx.navigation.NavOptions
import com.lorlalin.shared.util.navOptions

object NavOptionsProvider : () -> NavOptions {
    override fun invoke(): NavOptions {
        return navOptions(NavOptionsLambda)
    }
}
