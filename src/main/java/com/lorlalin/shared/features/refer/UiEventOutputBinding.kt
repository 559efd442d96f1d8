/*
 * Holds one screen effect and, when invoked with a Binder, sends it through sendOutput, wrapping
 * the callback in a lambda that forwards each value.
 */
package com.lorlalin.shared.features.refer

import app.referral.ReferralScreen
import app.wiring.Binder

internal class UiEventOutputBinding(
    private val event: ReferralScreen.ScreenEffect,
    private val outputCallback: (ReferralScreen.ScreenEffect) -> Unit
)
    : (Binder) -> Unit {
    override fun invoke(binder: Binder) {
        with(binder) { sendOutput(event) { outputCallback(it) } }
    }

}
