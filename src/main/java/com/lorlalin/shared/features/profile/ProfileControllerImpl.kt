package com.lorlalin.shared.features.profile

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.lorlalin.shared.features.order.details_v2.MenuItemDetailsChangeObserver
import com.lorlalin.shared.features.payments.add_credit_card.ChangeHandler
import com.lorlalin.shared.features.profile.Controller.ControllerDependencies
import com.lorlalin.shared.features.profile.Controller.ProfileInput
import com.lorlalin.shared.features.profile.transformers.EffectsObserver
import com.lorlalin.shared.features.profile.transformers.ProfileIoTransformer
import com.lorlalin.shared.features.profile.transformers.UiEventsToOutputObserver
import com.lorlalin.shared.features.profile.transformers.UiEventsToStoreObserver
import app.wiring.DefaultBinder

internal class ProfileControllerImpl(
    private val store: ProfileStore,
    private val dependencies: ControllerDependencies,
    private val transformer: ProfileIoTransformer
) : Controller {
    private val stateLiveData = MutableLiveData<ProfileInput>()
    /**
     * Sets the LiveData value directly, so it must be called on the main thread; observers receive
     * only the latest input.
     */
    private val inputFunction: (ProfileInput) -> Unit = { stateLiveData.value = it }

    override fun bind(view: ProfileView, lifecycleOwner: LifecycleOwner) {
        with(DefaultBinder()) {
            // Every UI event reaches both observers: one maps it to store input, the other to
            // controller output.
            view.observe(lifecycleOwner, UiEventsToStoreObserver(transformer.storeInputMapping, transformer))
            view.observe(lifecycleOwner, UiEventsToOutputObserver(transformer.controllerOutputMapping, transformer))
            stateLiveData.observe(lifecycleOwner, transformer.createInputObserver())
            store.viewState.observe(lifecycleOwner, MenuItemDetailsChangeObserver(transformer, view))
            store.effects.observe(lifecycleOwner, EffectsObserver(transformer))
        }
        // Registered only when the view supplies a consent view; otherwise no consent events reach
        // this controller.
        view.getPersonalInfoConsent()?.observe(lifecycleOwner, ChangeHandler(this))
    }

    override fun getInput() = inputFunction
}
