package com.lorlalin.shared.features.refer

import com.lorlalin.shared.features.refer.contracts.ReferFriendController
import app.wiring.Binder

internal class UiEventOutputBinding(
    private val event: ReferFriendController.Output,
    private val outputCallback: (ReferFriendController.Output) -> Unit
)
    : (Binder) -> Unit {
    override fun invoke(binder: Binder) {
        // Unlike EffectOutputBinding, the callback is wrapped in a lambda before being passed on.
        with(binder) { event.sendOutput { outputCallback(it) } }
    }

}
