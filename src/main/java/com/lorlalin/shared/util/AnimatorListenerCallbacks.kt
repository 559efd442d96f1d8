/*
 * Adapts four lambdas to Animator.AnimatorListener so callers can pass each animation event as a
 * function. Every override forwards the animator unchanged to its matching lambda, and all four
 * lambdas must be supplied.
 */
package com.lorlalin.shared.util

import android.animation.Animator

class AnimatorListenerCallbacks(
    private val onStart: (Animator) -> Unit,
    private val onEnd: (Animator) -> Unit,
    private val onCancel: (Animator) -> Unit,
    private val onRepeat: (Animator) -> Unit
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
        onStart(animation)
    }

    override fun onAnimationEnd(animation: Animator) {
        onEnd(animation)
    }

    override fun onAnimationCancel(animation: Animator) {
        onCancel(animation)
    }

    override fun onAnimationRepeat(animation: Animator) {
        onRepeat(animation)
    }
}
