package com.lorlalin.shared.features.refer

import androidx.lifecycle.LifecycleOwner
import app.dispatch.ListenerHolder
import contract.ReferFriendController
import contract.ReferFriendController.EffectListener
import contract.ReferFriendController.ScreenAction
import contract.ReferFriendStore
import app.referral.ShareTextFormatter
import app.wiring.DefaultBinder

class ReferFriendControllerSharedImpl(
    store: ShareReferralViewModel,
    private val transformer: ReferFriendTransformer,
    strings: ReferFriendStrings,
    private val listener: EffectListener
) : ReferFriendController {
    val store: ReferFriendStore = store
    private val strings: ShareTextFormatter = strings
    private val effects = ListenerHolder<ScreenAction>()
    /**
     * This is built once, so getInput always returns the same function. Each action goes to the
     * listeners in effects.
     */
    private val input: (ScreenAction) -> Unit = { action -> effects.accept(action) }

    override fun bindLifecycle(view: ReferFriendViewImpl, owner: LifecycleOwner) {
        val attach: DefaultBinder.() -> Unit = {
            bind(this@ReferFriendControllerSharedImpl, view, owner)
        }
        // Each call binds through a new DefaultBinder, tying the view to this owner.
        attach(DefaultBinder())
    }

    override fun getInput(): (ScreenAction) -> Unit {
        return input
    }
}
