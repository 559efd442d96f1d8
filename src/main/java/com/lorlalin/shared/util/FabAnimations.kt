/*
 * Crossfades a floating action button with another view over 200 ms. Each function makes the fab
 * visible at alpha 0 and animates 0 to 1 through AlphaCrossfadeListener, so the fab fades in while
 * the other view fades out. On end, it sets the fab to full alpha and hides the other view. Both
 * functions fade the fab in and differ only in the other view's final visibility: GONE in hideFab,
 * INVISIBLE in showFab.
 */
package com.lorlalin.shared.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import com.lorlalin.shared.util.AlphaCrossfadeListener

object FabAnimations {

    fun hideFab(fabBinding: View, button: View) {
        // Starting at alpha 0 keeps the fab from flashing at full opacity before the first update
        // frame.
        fabBinding.visibility = View.VISIBLE; fabBinding.alpha = 0f

        timber.log.Timber.Forest.d("Hide Fab")

        ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener(AlphaCrossfadeListener(fabBinding, button))
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    button.visibility = View.GONE
                    fabBinding.alpha = 1f
                }
            })
            duration = 200
            start()
        }
    }

    fun showFab(button: View, fabBinding: View) {
        fabBinding.visibility = View.VISIBLE; fabBinding.alpha = 0f

        timber.log.Timber.Forest.d("show Fab")
        ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener(AlphaCrossfadeListener(fabBinding, button))
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    button.visibility = View.INVISIBLE
                    fabBinding.alpha = 1f
                }
            })
            duration = 200
            start()
        }
    }
}
