/*
 * Another shared transition callback; it ignores the transition it is given.
 */
package com.lorlalin.shared.util

import androidx.transition.Transition

internal object TransitionAddListener4 : Function1<Transition, Unit> {
    override fun invoke(transition: Transition) {
        // Default no-op transition callback.
    }
}
