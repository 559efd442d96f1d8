/*
 * A no-op function object: it ignores the Animator it is given.
 */
package com.lorlalin.shared.util

import android.animation.Animator

internal object AnimationUtilsKtSetListener3 : (Animator?) -> Unit {
  override fun invoke(it: Animator?) {}
}
