/*
 * Connects a profile view, its store and an IO transformer for the lifetime of a LifecycleOwner.
 * bind sends view UI events through the transformer to the store and to the controller output. It
 * also feeds values pushed through input into the store, renders store view states on the view,
 * and hands store effects to an EffectsObserver. Events from the consent subview skip the
 * transformer and are handled here. Values passed to input before bind wait in the LiveData, and
 * only the latest one is delivered once its observer attaches.
 */
package com.lorlalin.shared.features.profile

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.lorlalin.shared.features.personal_info_consent.PersonalInfoConsentView
import com.lorlalin.shared.features.profile.ProfileContract.ProfileBindings
import com.lorlalin.shared.features.profile.ProfileContract.ProfileInput
import com.lorlalin.shared.features.profile.transformers.EffectsObserver
import com.lorlalin.shared.features.profile.transformers.ProfileIoTransformer
import com.lorlalin.shared.features.profile.transformers.UiEventsToOutputObserver
import com.lorlalin.shared.features.profile.transformers.UiEventsToStoreObserver
import app.wiring.DefaultBinder

internal class ProfileControllerImpl(
    val store: ProfileContract2,
    val dependencies: ProfileBindings,
    private val transformer: ProfileIoTransformer
) : ProfileContract {
    private val stateLiveData = MutableLiveData<ProfileInput>()
    /**
     * This uses LiveData setValue, so callers must invoke input on the main thread.
     */
    private val inputFunction: (ProfileInput) -> Unit = { stateLiveData.value = it }

    override fun bind(view: ProfileViewImpl, lifecycleOwner: LifecycleOwner) {
        with(DefaultBinder()) {
            view.observe(lifecycleOwner, UiEventsToStoreObserver(transformer.transformUiToStoreInput, transformer))
            view.observe(lifecycleOwner, UiEventsToOutputObserver(transformer.transformUiToControllerOutput, transformer))
            stateLiveData.observe(lifecycleOwner, transformer.inputToStoreInputObserver())
            store.viewState.observe(lifecycleOwner, transformer.viewStateObserver(view))
            store.effects.observe(lifecycleOwner, EffectsObserver(transformer))
        }
        // Statement clicks go out as a navigation effect carrying the URL, and consent toggles go
        // to the store as PersonalInfoConsentInput. If the view has no consent subview, nothing
        // subscribes.
        view.personalInfoConsent?.observe(lifecycleOwner, Observer { event ->
            when (event) {
                is PersonalInfoConsentView.Event.StatementClickEvent ->
                    dependencies.output.invoke(
                        ProfileContract.ProfileEffect.NavigateToPrivacyStatement(url = event.statementUrl)
                    )
                is PersonalInfoConsentView.Event.ConsentEvent ->
                    store.handleEvent(
                        ProfileContract2.ProfileEvent.PersonalInfoConsentInput(isConsented = event.isConsented)
                    )
                else -> {}
            }
        })
    }

    /**
     * The getter returns the same function instance on every read.
     */
    override val input: (ProfileInput) -> Unit
        get() = inputFunction
}
