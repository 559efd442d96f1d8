/*
 * Adapts five Kotlin lambdas to Transition.TransitionListener, forwarding each event's transition
 * to the lambda for that event and doing nothing else, so all five must be supplied; the
 * addListener extension fills unset ones with no-ops.
 */
package com.lorlalin.shared.util

import androidx.transition.Transition

internal class TransitionCallbacks(
    private val onStartListener: (Transition) -> Unit,
    private val onEndListener: (Transition) -> Unit,
    private val onCancelListener: (Transition) -> Unit,
    private val onPauseListener: (Transition) -> Unit,
    private val onResumeListener: (Transition) -> Unit
) : Transition.TransitionListener {
    override fun onTransitionStart(transition: Transition) {
        onStartListener(transition)
    }

    override fun onTransitionEnd(transition: Transition) {
        onEndListener(transition)
    }

    override fun onTransitionCancel(transition: Transition) {
        onCancelListener(transition)
    }

    override fun onTransitionPause(transition: Transition) {
        onPauseListener(transition)
    }

    override fun onTransitionResume(transition: Transition) {
        onResumeListener(transition)
    }
}
