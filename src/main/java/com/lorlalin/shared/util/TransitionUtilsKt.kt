/*
 * Lets callers attach a transition listener by naming only the events they care about.
 */
package com.lorlalin.shared.util

import androidx.transition.Transition

fun Transition.addListener(
    onStartListener: (Transition) -> Unit = {},
    onEndListener: (Transition) -> Unit = {},
    onCancel: (Transition) -> Unit = {},
    onPause: (Transition) -> Unit = {},
    onResume: (Transition) -> Unit = {}
) {
    // This resolves to Transition's own addListener; note the mixed argument names, e.g.
    // addListener(onEndListener = { }, onCancel = { }).
    addListener(
        TransitionCallbacks(
            onStartListener = onStartListener,
            onEndListener = onEndListener,
            onCancelListener = onCancel,
            onPauseListener = onPause,
            onResumeListener = onResume
        )
    )
}
