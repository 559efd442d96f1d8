/*
 * Reveals a view by making it visible at zero alpha and scale, then animating both up to 1 with
 * the given interpolator and duration.
 */
package com.lorlalin.shared.util

import android.view.View
import android.view.animation.Interpolator

private class ShowAnimWithScaleCallback(
        private val interpolator: Interpolator,
        private val duration: Long
    ) : Function1<View, Unit> {
        override fun invoke(view: View) {
            // Starting values are set first, so the view grows from nothing at its pivot.
            view.alpha = 0f
            view.scaleX = 0f
            view.scaleY = 0f
            with(view) {
                setVisible()
            }
            view.animate().alpha(1f).scaleY(1f).scaleX(1f).setInterpolator(interpolator).setDuration(duration)
                .start()
        }
    }
