package com.lorlalin.shared.features.check_in

import androidx.navigation.NavOptions
import androidx.navigation.navOptions
import com.lorlalin.orderon.R

/**
 * The navigation options for the check-in router, with slide animations.
 */
internal object CheckInRouterOptions : Function0<NavOptions> {
  /**
   * Builds new options on each call. Forward moves slide in from the right and out to the left.
   * Back moves slide the other way.
   */
  override fun invoke(): NavOptions {
    return navOptions {
      anim {
        enter = R.anim.slide_in_right
        exit = R.anim.slide_out_left
        popEnter = R.anim.slide_in_left
        popExit = R.anim.slide_out_right
      }
    }
  }
}
