/*
 * Holds one screen effect and, when invoked with a Binder, passes it to the binder's sendOutput
 * together with the given callback.
 */
package com.lorlalin.shared.features.refer

import app.referral.ReferralScreen
import app.wiring.Binder

internal class EffectOutputBinding(
    private val effect: ReferralScreen.ScreenEffect,
    private val outputCallback: (ReferralScreen.ScreenEffect) -> Unit
)
    : (Binder) -> Unit {
    override fun invoke(binder: Binder) {
        with(binder) { sendOutput(effect, outputCallback) }
    }
}
