/*
 * Wires the access code list view to its view model and a router. External inputs are posted to a
 * SingleEventLiveData. onViewCreated re-attaches observers for view state, effects and that input,
 * then maps each view action either to a router output or to a view model event.
 */
package com.lorlalin.shared.features.access_codes.list

import androidx.lifecycle.LifecycleOwner

import com.lorlalin.shared.data.ui.AccessCode
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.presentation.text.TextMessage
import com.lorlalin.shared.util.SingleEventLiveData

interface AccessCodeListController {

    fun onViewCreated(lifeCycleOwner: LifecycleOwner, baseContract: BaseView, view: AccessCodeListView)

    val input: (Input) -> Unit

    sealed class Input {
        data class OnAccessCodeAddedInput(val codes: List<AccessCode>) : Input()
    }

    sealed class Output {
        object OpenAddCode : Output()

        object ShowLoading : Output()

        object Dismissed : Output()

        object Close: Output()
        data class Error(val message: TextMessage): Output()
    }

    interface Router {
        val output: (Output) -> Unit
    }

    class Impl(
        val router: Router, val store: AccessCodeListViewModel
    ): AccessCodeListController {

        /**
         * Inputs sent through input are stored here and reach the InputObserver attached in
         * onViewCreated.
         */
        val inputState = SingleEventLiveData<Input>()
        override val input: (Input) -> Unit = { input -> inputState.value = input }

        /**
         * Observers registered for this owner are removed first, so calling this again with the
         * same owner does not stack duplicate observers.
         */
        override fun onViewCreated(lifeCycleOwner: LifecycleOwner, baseContract: BaseView, view: AccessCodeListView) {
            store.viewState.apply {
                removeObservers(lifeCycleOwner)
            }
            store.effects.apply {
                removeObservers(lifeCycleOwner)
            }
            inputState.apply {
                removeObservers(lifeCycleOwner)
                observe(lifeCycleOwner, InputObserver(0, this@Impl))
            }

            store.viewState.observe(lifeCycleOwner, ViewStateObserver(0, view))

            //Events
            store.effects.observe(lifeCycleOwner, EffectObserver(0, this))

            /**
             * Handle Actions from View
             */
            view.setOutputListener { output ->
                when (output) {
                    is AccessCodeListView.Action2.Dismiss -> {
                        // The view's Dismiss action is routed as OpenAddCode.
                        router.output(Output.OpenAddCode)
                    }
                    is AccessCodeListView.Action2.Refresh -> {
                        router.output(Output.ShowLoading)
                    }
                    is AccessCodeListView.Action2.RemoveAccessCode -> {
                        // Removing one code is a view model event, while removing the last code
                        // sends Close to the router instead.
                        store.handleEvent(
                            AccessCodeListContract.Event.AccessCodeRemoved(
                                output.accessCode
                            )
                        )
                    }
                    is AccessCodeListView.Action2.RemoveLastAccessCode -> {
                        router.output(Output.Close)
                    }

                }
            }
        }
    }
}
