package com.lorlalin.shared.features.profile.password

import androidx.lifecycle.LifecycleOwner
import app.wiring.Binder

class AttachBinder(private val view: ChangePasswordView, private val lifecycleOwner: LifecycleOwner, private val owner: ChangePasswordControllerImpl): (Binder) -> Unit {

    /**
     * View events go to the output and input observers, and store state goes to the view. Store
     * events go to the output callback. All of these are tied to lifecycleOwner.
     */
    override fun invoke(binder: Binder) {
        view.observe(lifecycleOwner, owner.transformer.createEventsToOutputObserver(owner.output))
        view.observe(lifecycleOwner, owner.transformer.createInputObserver())

        owner.store.state.observe(lifecycleOwner, owner.transformer.createStoreToViewStateObserver(view))

        owner.store.events.observe(lifecycleOwner, owner.transformer.createEffectsToOutputObserver(owner.output.getOutput()))
    }

}
