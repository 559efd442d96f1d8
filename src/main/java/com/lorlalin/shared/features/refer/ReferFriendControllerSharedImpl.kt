/*
 * Connects the referral store, transformer, strings and effect listener to the screen.
 * bindLifecycle builds an AttachBinding for the given view and lifecycle owner and runs it inside
 * a new DefaultBinder. getInput returns the single InputSink created at construction.
 */
package com.lorlalin.shared.features.refer

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.referral.ReferralScreen
import app.referral.ReferralScreen.EffectListener
import app.referral.ReferralScreen.ScreenAction
import app.referral.ReferralContract
import app.referral.ShareTextFormatter
import app.wiring.DefaultBinder

class ReferFriendControllerSharedImpl(
    store: ShareReferralViewModel,
    internal val transformer: ReferFriendTransformer,
    strings: ReferFriendStrings,
    internal val listener: EffectListener
) : ReferralScreen {
    /**
     * The constructor arguments are exposed again through their contract types, so other code sees
     * only ReferralContract and ShareTextFormatter.
     */
    val store: ReferralContract = store
    internal val strings: ShareTextFormatter = strings
    internal val effects = MutableLiveData<ScreenAction>()
    private val input: (ScreenAction) -> Unit = InputSink(this)

    override fun bindLifecycle(view: ReferFriendViewImpl, owner: LifecycleOwner) {
        val attach: DefaultBinder.() -> Unit = {
            AttachBinding(this@ReferFriendControllerSharedImpl, view, owner)(this)
        }
        attach(DefaultBinder())
    }

    override fun getInput(): (ScreenAction) -> Unit {
        return input
    }
}
