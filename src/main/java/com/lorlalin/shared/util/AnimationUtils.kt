/*
 * Sets a listener on a view property animation that forwards only the end event to onEnd.
 */
package com.lorlalin.shared.util

import android.animation.Animator
import android.view.ViewPropertyAnimator

internal fun ViewPropertyAnimator.withListeners(
    onEnd: (Animator) -> Unit
): ViewPropertyAnimator = setListener(
    AnimatorListenerCallbacks(
        {},
        onEnd,
    {},
    {})
)
