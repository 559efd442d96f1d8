/*
 * A third shared transition callback whose invoke leaves the transition untouched.
 */
package com.lorlalin.shared.util

import androidx.transition.Transition

internal object TransitionAddListener5 : Function1<Transition, Unit> {
    override fun invoke(transition: Transition) {
        // Default no-op transition callback.
    }
}
