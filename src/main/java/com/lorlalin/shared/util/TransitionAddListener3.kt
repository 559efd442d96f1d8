/*
 * A shared transition callback that accepts a transition and does nothing.
 */
package com.lorlalin.shared.util

import androidx.transition.Transition

internal object TransitionAddListener3 : Function1<Transition, Unit> {
    override fun invoke(transition: Transition) {
        // Default no-op transition callback.
    }
}
