/*
 * Connects the change-password view and the controller's store for one lifecycle owner. View
 * events fan out two ways: to the controller's output through the transformer, and into the store
 * through its input observer. The store's view state is rendered back onto the view, and its
 * effects are passed to the output function. Every observation is registered against
 * lifecycleOwner.
 */
package com.lorlalin.shared.features.profile.password

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.wiring.Binder
import com.lorlalin.shared.features.profile.password.transformers.ChangePasswordViewToStoreTransformer
import com.lorlalin.shared.features.profile.password.transformers.EffectsToOutputObserver

class AttachBinder(private val view: ChangePasswordView, private val lifecycleOwner: LifecycleOwner, private val owner: ChangePasswordControllerImpl): (Binder) -> Unit {

    override fun invoke(binder: Binder) {
        view.observe(lifecycleOwner, ChangePasswordViewToStoreTransformer.eventsToOutput(owner.output))
        // The cast is unchecked, so an observer built for another event type would fail only when
        // an event is delivered.
        @Suppress("UNCHECKED_CAST")
        view.observe(lifecycleOwner, owner.transformer.eventsToInputObserver() as Observer<ChangePasswordView.PasswordViewEvent>)

        owner.store.viewState.observe(lifecycleOwner, Observer { ChangePasswordViewToStoreTransformer.bindViewState(view, it) })

        owner.store.effects.observe(lifecycleOwner, EffectsToOutputObserver(owner.output.output))
    }

}
