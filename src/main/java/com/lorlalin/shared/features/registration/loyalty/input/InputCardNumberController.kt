/*
 * Connects the card-number input view to the loyalty store. bind makes the view render every
 * viewState the store emits, and it turns the view's actions into store events or into an Output
 * for the host. input forwards a number the host has scanned to the store as an event. Data enters
 * from the host through input and goes back out through the OutputHandler passed to bind.
 */
package com.lorlalin.shared.features.registration.loyalty.input

import androidx.lifecycle.LifecycleOwner
import com.lorlalin.shared.features.registration.loyalty.LoyaltyCardContract
import com.lorlalin.shared.features.registration.loyalty.LoyaltyViewModel

interface InputCardNumberController {
    fun bind(view: InputCardNumberContract?, lifecycleOwner: LifecycleOwner, outputHandler: OutputHandler)
    val input: (Input) -> Unit

    sealed class Input {
        data class OnCardNumberScannedInput(val number: String): Input()
    }

    sealed class Output {
        object ScanCardRequested : Output()
    }

    interface OutputHandler { val outputHandler: (Output) -> Unit }

    class Impl(store: LoyaltyViewModel) : InputCardNumberController {

        /**
         * Holds the view model only as a LoyaltyCardContract, so this class reaches it only
         * through viewState and handleEvent.
         */
        private val store: LoyaltyCardContract = store

        override val input: (Input) -> Unit = {
            when (it) {
                is Input.OnCardNumberScannedInput ->
                    this.store.handleEvent(LoyaltyCardContract.Event.OnCardNumberScannedEvent(it.number))
            }
        }

        override fun bind(
                view: InputCardNumberContract?,
                lifecycleOwner: LifecycleOwner,
                outputHandler: OutputHandler
        ) {
            // Removes this owner's existing observers from viewState first, so calling bind again
            // with the same owner does not leave two render observers running.
            store.viewState.removeObservers(lifecycleOwner)
            store.viewState.observe(lifecycleOwner) { view?.render(it) }
            view?.observe(lifecycleOwner) { action ->
                when (action) {
                    is InputCardNumberContract.Action.OnProceedWithCardNumber ->
                        store.handleEvent(LoyaltyCardContract.Event.OnAddExistingLoyaltyCardNumberEvent(action.number))
                    // The view sends EmptyAction from its end icon, and here it becomes a scan
                    // request for the host.
                    InputCardNumberContract.Action.EmptyAction ->
                        outputHandler.outputHandler(Output.ScanCardRequested)
                }
            }
        }
    }
}
