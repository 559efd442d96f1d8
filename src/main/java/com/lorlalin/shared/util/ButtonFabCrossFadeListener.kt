/*
 * Cross-fades a button against a floating action button while a ValueAnimator runs.
 */
package com.lorlalin.shared.util

import android.animation.ValueAnimator
import android.view.View

class ButtonFabCrossFadeListener(val button: View, val fab: View) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator must emit Float values or this cast throws; progress 0.25 gives the button
        // alpha 0.25 and the fab 0.75.
        val animProgress = animation.animatedValue as Float
        button.alpha = animProgress
        fab.alpha = 1.0f - animProgress
    }
}
