/*
 * Declares the outputs the add-loyalty-card flow can emit, and a controller that connects the view
 * model to them. start subscribes to the store's effects and maps each one through
 * storeEffectToAddLoyaltyCardControllerOutput. It forwards every non-null result to the output
 * provider, then sends the init event.
 */
package com.lorlalin.shared.features.registration.loyalty

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.lorlalin.shared.features.registration.signup.CustomerSignUpData
import com.lorlalin.shared.presentation.text.TextMessage

interface AddLoyaltyCardController {
    interface OutputProvider {
        val output: (Output) -> Unit
    }

    sealed class Output {
        object NavigateToExistingNumber : Output()
        object NavigateBack : Output()
        object NavigateToTermsAndConditions : Output()
        data class ErrorEffect(val textMessage: TextMessage) : Output()
        data class NavigateToMainPage(val processingMessage: String?) : Output()
        data class ShowTermsAndConditionUrl(val url: String) : Output()
        object Dismiss : Output()
    }

    fun start(initialSignUpData: CustomerSignUpData, lifecycleOwner: LifecycleOwner)

    class ControllerImpl constructor(
        private val outputProvider: OutputProvider,
        store: LoyaltyViewModel
    ) : AddLoyaltyCardController {
        private val store: LoyaltyCardContract = store

        override fun start(initialSignUpData: CustomerSignUpData, lifecycleOwner: LifecycleOwner) {
            // Dropping earlier observers for this owner keeps a repeated start from delivering
            // each effect twice.
            store.effects.removeObservers(lifecycleOwner)
            store.effects.observe(lifecycleOwner, Observer {
                storeEffectToAddLoyaltyCardControllerOutput.invoke(it)?.also { outputProvider.output.invoke(it) }
            })
            // Sent only after the observer is attached, so effects raised while handling init
            // reach the provider.
            store.handleEvent(LoyaltyCardContract.Event.OnInit(initialSignUpData))
        }
    }
}
