package com.lorlalin.shared.features.refer

import com.lorlalin.shared.features.refer.contracts.ReferFriendController
import app.wiring.Binder

internal class EffectOutputBinding(
    private val effect: ReferFriendController.Output,
    private val outputCallback: (ReferFriendController.Output) -> Unit
)
    : (Binder) -> Unit {
    /**
     * Hands the one effect captured at construction to the callback through the binder's
     * sendOutput.
     */
    override fun invoke(binder: Binder) {
        with(binder) { effect.sendOutput(outputCallback) }
    }
}
