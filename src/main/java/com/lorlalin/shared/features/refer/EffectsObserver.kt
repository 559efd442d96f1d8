/*
 * Maps each observed value to a screen effect. When the mapping is not null, the effect goes to
 * the output function, which runs with a new DefaultBinder as receiver.
 */
package com.lorlalin.shared.features.refer

import androidx.lifecycle.Observer
import app.referral.ReferralScreen.ScreenEffect
import app.wiring.DefaultBinder

class EffectsObserver<T>(
    private val mapper: Function1<T, ScreenEffect?>,
    private val output: Function1<ScreenEffect, Unit>
) : Observer<T> {
    override fun onChanged(value: T) {
        val effect = mapper.invoke(value) ?: return
        val effectsToOutput: DefaultBinder.() -> Unit = { output.invoke(effect) }
        effectsToOutput(DefaultBinder())
    }
}
