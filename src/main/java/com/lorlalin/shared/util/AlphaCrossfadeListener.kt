package com.lorlalin.shared.util

import android.animation.ValueAnimator
import android.view.View

/**
 * show the [fab] and hide the [btn] at the same time.
 */
class AlphaCrossfadeListener(
    private val fab: View,
    private val btn: View
) : ValueAnimator.AnimatorUpdateListener {
    /**
     * animatedValue must be a Float; the two alphas always sum to 1, e.g. 0.25 gives fab 0.25, btn
     * 0.75.
     */
    override fun onAnimationUpdate(animation: ValueAnimator) {
        fab.alpha = animation.animatedValue as Float
        btn.alpha = 1.0f - (animation.animatedValue as Float)
    }
}
