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
                // Clearing old observers first keeps a repeated bind on the same owner from
                // delivering every emission twice.
                state.removeObservers(viewLifecycleOwner)
                events.removeObservers(viewLifecycleOwner)
                // State values are passed straight to the output listener.
                state.observe(viewLifecycleOwner, { outputProvider.listener(it) })
                events.observe(viewLifecycleOwner, { handleEvent(baseContract, it) })
            }

            addAccessCodeView.setOutputListener {
                when (it) {
                    is AddAccessCodeView.Output.AccessCodeSubmitted -> store.onEvent(
                        AddAccessCodeContract.Event.AddAccessCodeEvent(it.accessCode)
                    )
                }
            }

            // Sent only after the observers and the view listener are attached.
            store.onEvent(AddAccessCodeContract.Event.InitEvent(initialFlowData))
        }
    }
}
