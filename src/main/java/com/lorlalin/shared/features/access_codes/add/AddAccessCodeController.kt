/*
 * Connects an add-access-code view to its view model. bind subscribes the host to view-state and
 * effect LiveData for the given lifecycle. It then forwards the view's add events into the store
 * and finally sends the initial flow data as an init event. Output lists what the host is told to
 * do: dismiss, show an error message, or receive the added codes.
 */
package com.lorlalin.shared.features.access_codes.add

import androidx.lifecycle.LifecycleOwner

import com.lorlalin.shared.data.ui.AccessCode
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.presentation.text.TextMessage

interface AddAccessCodeController {

    interface OutputListenerProvider {
        val listener: (output: Output) -> Unit
    }

    sealed class Output {
        object Dismiss : Output()
        data class Error(val message: TextMessage) : Output()
        data class OnAccessCodeAdded(val codes: List<AccessCode>) : Output()
    }

    fun bind(
        initialFlowData: AccessCodesFlowData,
        viewLifecycleOwner: LifecycleOwner,
        baseContract: BaseView,
        addAccessCodeView: AddAccessCodeView
    )

    class Impl(
        val outputProvider: OutputListenerProvider,
        private val store: AddAccessCodeViewModel
    ) : AddAccessCodeController {

        override fun bind(
            initialFlowData: AccessCodesFlowData,
            viewLifecycleOwner: LifecycleOwner,
            baseContract: BaseView,
            addAccessCodeView: AddAccessCodeView
        ) {
            store.apply {
                // Clearing this owner's existing observers first keeps a repeated bind from
                // registering duplicates that would each react to the same update.
                viewState.removeObservers(viewLifecycleOwner)
                effects.removeObservers(viewLifecycleOwner)
                viewState.observe(viewLifecycleOwner, ContractStateObserver(baseContract, 0))
                effects.observe(viewLifecycleOwner, SwitchingObserver(0, this@Impl))
            }

            addAccessCodeView.setOutputListener {
                when (it) {
                    is AddAccessCodeView.Output.OnAddAccessCodeEvent -> store.handleEvent(
                        AddAccessCodeContract.Event.AddAccessCodeEvent(it.accessCode)
                    )
                }
            }

            // Sent after the observers and the view listener are registered, so whatever
            // initialization produces is already observed.
            store.handleEvent(AddAccessCodeContract.Event.InitEvent(initialFlowData))
        }
    }
}
