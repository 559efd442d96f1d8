/*
 * Connects a shared referral controller to a share-code view when invoked with a Binder,
 * registering every observer below against the one lifecycle owner it was given.
 */
package com.lorlalin.shared.features.refer

import androidx.lifecycle.LifecycleOwner
import app.referral.ReferralContract
import app.referral.ShareCodeContract
import app.wiring.Binder

internal class AttachBinding(
    private val controller: ReferFriendControllerSharedImpl,
    private val view: ShareCodeContract,
    private val lifecycleOwner: LifecycleOwner
) : (Binder) -> Unit {
    override fun invoke(binder: Binder) {
        controller.store.handleEvent(ReferralContract.ReferralAction.Back)
        view.observe(
            lifecycleOwner,
            UiEventsObserver(
                UiEventsToOutputTransform(controller.transformer),
                controller.listener.outputCallback
            )
        )
        // Each view state is rendered through the transformer's companion, with the controller's
        // strings acting as the text formatter.
        controller.store.viewState.observe(lifecycleOwner) {
            ReferFriendTransformer.renderViewState(controller.strings, view, it)
        }
        controller.store.effects.observe(
            lifecycleOwner,
            EffectsObserver(
                EffectsToOutputTransform,
                controller.listener.outputCallback
            )
        )
        // Screen actions written into controller.effects (see InputSink) are mapped to store
        // actions by the transformer's mapper and passed on with the binder.
        controller.effects.observe(
            lifecycleOwner,
            StateObserver(
                controller.transformer.inputToEvent,
                binder,
                controller
            )
        )
    }
}
